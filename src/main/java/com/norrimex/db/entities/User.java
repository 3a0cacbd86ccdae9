package com.norrimex.db.entities;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norrimex.api.models.Batch;
import com.norrimex.api.models.ClassTeacher;
import com.norrimex.api.models.Role;

/** The signed-in user with the role, batch and class they act for. */
@Entity(tableName = "users")
public class User {
    @PrimaryKey
    public long id;
    public String full_name;
    public String token;
    @Embedded(prefix = "role_")
    public Role role;
    @Embedded(prefix = "batch_")
    public Batch batch;
    @Embedded(prefix = "class_teacher_")
    public ClassTeacher class_teacher;
}
