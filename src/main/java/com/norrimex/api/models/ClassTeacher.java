package com.norrimex.api.models;

/** The grade and section a teacher is class teacher of. */
public class ClassTeacher {
    public long grade_id;
    public long section_id;
    public String grade;
    public String section;
}
