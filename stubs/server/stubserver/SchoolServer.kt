// Stands in for the school's server, which can't be had: a real HTTP server on 127.0.0.1 that answers every endpoint
// of the app's Retrofit services (com.norrimex.api.services) from the in-memory Store loaded from stubs/seed.json.
// Each answer is computed from the store and the request; what the app sends is kept in the store.
package stubserver

import com.google.gson.Gson
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubserver.Store.Companion.letter
import stubserver.Store.Companion.point
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Base64
import java.util.Collections

/**
 * Every request enters respond, which records it in hits and then calls answer. answer parses the
 * path, query and body, and forms a key from the method plus the path, with each numeric segment
 * written as '#'. Files and the merged-result page are served before any token check. Every other
 * key needs a user whose token matches, and route builds the JSON body from the store, writing
 * changes and an activity-log entry back into it. user and child give tests JSON shaped like the
 * app's entities.
 */
class SchoolServer private constructor(port: Int) {
    /**
     * The store is both the data and the lock: respond answers under synchronized(store), so a
     * test holding that lock never sees a request half applied.
     */
    val store = Store.load()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    /**
     * Read from the bound address, so with port 0 it holds the port actually chosen rather than 0.
     */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    /** A request as it arrived (uri with its query), with the headers the app sent. */
    class Hit(val method: String, val uri: String, val headers: Map<String, String>)
    /**
     * Synchronized because the server's thread appends while a test reads; a test that iterates it
     * must do so inside synchronized(hits).
     */
    val hits: MutableList<Hit> = Collections.synchronizedList(mutableListOf())

    /**
     * Status, body bytes and content type; respond sends an empty body with no length.
     */
    private class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")
    /**
     * Gson target for the JSON arrays the app posts as marks and performances. Every parameter has
     * a default, so Kotlin emits a no-argument constructor that Gson uses, and a row without marks
     * gets "" rather than null.
     */
    private class Row(val enroll_id: Long = 0, val marks: String = "", val performances: List<Store.Performance> = listOf())

    /**
     * One context at "/" catches every path. start serves on the server's own thread, so the
     * constructor returns with the server already listening.
     */
    init {
        http.createContext("/") { respond(it) }
        http.start()
    }

    /**
     * A delay of 0 closes at once, without waiting for exchanges still in progress.
     */
    fun stop() = http.stop(0)

    /** The seed's first user of that role slug, in the shape of the app's User entity. */
    fun user(roleSlug: String): String {
        // first fails when the seed has no user of that role. Gson leaves null map entries out by
        // default, so a user who teaches no class gets no class_teacher key.
        val u = store.users.first { it.role == roleSlug }
        val ct = u.class_teacher?.let { store.section(it) }
        return gson.toJson(mapOf("id" to u.id, "full_name" to u.full_name, "token" to u.token, "role" to store.role(u.role),
            "batch" to store.batches.first { it.id == u.batch }, "class_teacher" to ct?.let {
                mapOf("grade_id" to it.grade_id, "section_id" to it.id, "grade" to store.grade(it.grade_id).name, "section" to it.name)
            }))
    }

    /** A student in the shape of the app's ChildrenModel (a guardian's child). */
    fun child(id: Long): String = store.student(id).let { c ->
        val sec = store.section(c.section_id)
        // profile_image is a full URL under files/, or "" when the student has no photo (see
        // file). class_teacher is left out when the section has none.
        gson.toJson(mapOf("id" to c.id, "full_name" to c.name, "profile_image" to file(c.photo), "academic" to mapOf(
            "enroll_code" to c.enroll_code, "grade" to store.gradeOf(c).name, "section" to sec.name,
            "class_teacher" to store.classTeacher(sec.id)?.let { mapOf("name" to it.full_name) })))
    }

    /**
     * The hit is recorded before answering, so rejected and failing requests also appear in hits;
     * only the first value of each header is kept.
     */
    private fun respond(ex: HttpExchange) {
        val h = ex.requestHeaders
        hits += Hit(ex.requestMethod, ex.requestURI.toString(), h.keys.associateWith { h.getFirst(it) })
        // One answer at a time, under the store's lock, which a test takes to read the store.
        val reply = try {
            // A NoSuchElementException, such as a first{} with no match or an unknown route key,
            // becomes 404. Any other exception becomes 400 with its text: for example, a missing
            // required parameter from need, or a number that does not parse.
            synchronized(store) { answer(ex) }
        } catch (e: NoSuchElementException) {
            json(404, mapOf("message" to "Not found: ${ex.requestURI.path}"))
        } catch (e: Exception) {
            json(400, mapOf("message" to e.toString()))
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        // A length of -1 tells HttpServer that no body follows; 0 would mean chunked encoding.
        ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.write(reply.body)
        ex.close()
    }

    /**
     * Gson serialises the maps, lists and store objects; a null body becomes the JSON null.
     */
    private fun json(status: Int, body: Any?) = Reply(status, gson.toJson(body).toByteArray())

    /**
     * Trimming slashes before splitting turns /exams/3/marks into [exams, 3, marks].
     */
    private fun answer(ex: HttpExchange): Reply {
        val path = ex.requestURI.path.trim('/').split('/')
        val q = params(ex.requestURI.rawQuery)
        // Read in full before routing, because the fields may arrive url-encoded or as multipart
        // parts.
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val form = HashMap<String, String>()
        val files = HashMap<String, Pair<String, ByteArray>>()
        // Only url-encoded and multipart bodies fill form; any other content type leaves form
        // empty.
        if (type.startsWith("application/x-www-form-urlencoded")) form += params(String(body))
        // The boundary comes from the Content-Type with its quotes removed. Parts without a file
        // name become text fields, and parts with one go to files under their field name, holding
        // the file name and bytes.
        if (type.startsWith("multipart/form-data")) multipart(body, type.substringAfter("boundary=").trim('"')).forEach { (name, file, data) ->
            if (file == null) form[name] = String(data) else files[name] = file to data
        }
        // Numeric segments become '#', so GET /exams/3/marks has the key "GET exams/#/marks". id
        // is the first numeric segment, 3 here, or 0 when there is none.
        val key = ex.requestMethod + " " + path.joinToString("/") { if (it.toLongOrNull() != null) "#" else it }
        val id = path.firstNotNullOfOrNull { it.toLongOrNull() } ?: 0L
        // Open to anyone: documents (Glide) and the merged result page (a WebView) send no Authorization.
        if (path[0] == "files") return Reply(200, Base64.getDecoder().decode(store.files.getValue(path[1])),
            URLConnection.guessContentTypeFromName(path[1]) ?: "application/octet-stream")
        // The student is picked by the path's number alone; the guardian check in child below is
        // not applied to this page.
        if (key == "GET children/#/merged-result") return Reply(200, mergedResult(store.student(id)).toByteArray(), "text/html; charset=utf-8")
        // The signed-in user: the one whose token is the Authorization header (the calendar sends it as "token").
        val token = ex.requestHeaders.getFirst("Authorization") ?: q["token"]
        // With no match the reply is 401 before route runs, so an unknown token changes nothing in
        // the store.
        val user = store.users.firstOrNull { it.token == token } ?: return json(401, mapOf("message" to "Unauthenticated."))
        // Only the multipart part named document reaches route as a file. Every routed answer goes
        // out as HTTP 200, so handlers report failures as a code field in the body, such as 422 or
        // 404.
        return json(200, route(key, id, q, form, files["document"], user))
    }

    /**
     * Each branch returns the JSON body for its key; an unknown key throws NoSuchElementException,
     * which respond turns into 404.
     */
    private fun route(key: String, id: Long, q: Map<String, String>, form: Map<String, String>, doc: Pair<String, ByteArray>?, user: Store.User): Any? =
        when (key) {
            "GET calendar" -> {
                // The month is 1-based in the query but passed 0-based to
                // NepaliDateConverter.daysInMonth and Store.gregorian; the date text adds 1 back.
                // For example, mahina=1 gives m=0 and dates such as 2080-01-05.
                val y = q.need("saal").toInt()
                val m = q.need("mahina").toInt() - 1
                mapOf("data" to (1..NepaliDateConverter.daysInMonth(y, m)).map { d ->
                    val date = "%d-%02d-%02d".format(y, m + 1, d)
                    val ev = store.events.filter { it.date == date }
                    // A day is a holiday when its Gregorian weekday is Saturday or any event on it
                    // is marked holiday. Several events are joined with ", ", and a day with none
                    // gets a null event.
                    mapOf("date" to date, "holiday" to (Store.gregorian(y, m, d).dayOfWeek == DayOfWeek.SATURDAY || ev.any { it.holiday }),
                        "event" to ev.joinToString(", ") { it.title }.ifEmpty { null })
                })
            }
            "GET events" -> {
                // Matches event dates by text prefix: saal=2080 and mahina=4 give "2080-04-".
                // Event dates must therefore use the same zero-padded form.
                val month = "%d-%02d-".format(q.need("saal").toInt(), q.need("mahina").toInt())
                mapOf("data" to store.events.filter { it.date.startsWith(month) }.sortedBy { it.date }.map { mapOf("date" to it.date, "title" to it.title) })
            }
            "GET grades" -> store.grades.filter { g ->
                (q["batch"] == null || g.batch == q.need("batch").toLong()) && (q["role"]?.lowercase() != "teacher" ||
                    store.routine.any { it.teacher == user.id && store.section(it.section).grade_id == g.grade_id })
            }
            "GET sections" -> store.sections.filter { q.num("grade_id") == null || it.grade_id == q.num("grade_id") }
            "GET subjects" -> store.subjects.filter { q.num("grade_id") == null || it.grade_id == q.num("grade_id") }
            "GET assignments" -> mapOf("code" to 200, "message" to "OK", "data" to store.assignments.filter {
                // Without a date parameter, "" compares below every date, so all assignments of
                // that section and subject are listed. Dates compare as strings.
                it.section == q.need("section_id").toLong() && it.subject == q.need("subject_id").toLong() && it.assigned_date!! >= (q["date"] ?: "")
            }.sortedWith(compareByDescending<Store.Assignment> { it.assigned_date }.thenByDescending { it.id }).map(::assignment))
            "POST assignments" -> save(Store.Assignment(store.assignments.maxOf { it.id } + 1), form, doc, user, true)
            "POST assignments/#" -> store.assignments.firstOrNull { it.id == id }?.let { save(it, form, doc, user, false) }
                ?: mapOf("code" to 404, "message" to "Assignment $id not found")
            "GET assignments/#/students" -> store.assignments.first { it.id == id }.let { a ->
                a.statuses.map { (sid, status) -> store.student(sid) to status }.sortedBy { it.first.roll }.map { (s, status) ->
                    mapOf("id" to s.id, "student" to mapOf("id" to s.id, "name" to s.name), "assignment" to assignment(a), "status" to status)
                }
            }
            "GET assignments/not-checked" -> mapOf("data" to store.assignments.filter { a ->
                a.statuses.containsValue(-1) && (q["teacher"] ?: "all").let { it.equals("all", true) || it == a.teacher.toString() }
            }.sortedByDescending { it.assignment_date }.map { a ->
                val t = store.user(a.teacher)
                // An assignment is listed when at least one status is -1 (not checked). An absent
                // teacher, or "all" in any case, keeps every teacher; otherwise the teacher id
                // must match as text. notchecked counts the -1 statuses.
                mapOf("teacher_id" to t.id, "teacher" to t.full_name, "primary_mobile" to t.primary_mobile, "title" to a.title,
                    "subject" to store.subject(a.subject).name, "assignment_date" to a.assignment_date, "notchecked" to a.statuses.values.count { it == -1 })
            })
            "GET activities" -> {
                // Both from and to are inclusive and compare as strings against activity dates.
                val range = store.activities.filter { it.date >= q.need("from") && it.date <= q.need("to") }
                val action = q["action"] ?: ""
                val who = q["user"] ?: "all"
                fun name(a: Store.Activity) = store.user(a.user).full_name
                // Reversing before the stable sort puts the most recently stored activity first
                // among equal dates. An empty action and user=all mean no filter, and user matches
                // the full name ignoring case. actions and users come from the whole date range,
                // before these filters.
                mapOf("data" to range.asReversed().filter { (action == "" || it.action == action) && (who.equals("all", true) || name(it).equals(who, true)) }
                    .sortedByDescending { it.date }.map { mapOf("user" to name(it), "action" to it.action, "description" to it.description, "date" to it.date) },
                    "actions" to range.map { it.action }.distinct().sorted(), "users" to range.map(::name).distinct().sorted())
            }
            "GET activities/weekly" -> mapOf("data" to (LocalDate.now().dayOfWeek.value % 7L downTo 0L).map { Store.bs(LocalDate.now().minusDays(it)) }
                .map { d -> mapOf("date" to d, "cnt" to store.activities.count { it.date == d }) })
            "GET users" -> q.need("role").let { role ->
                mapOf("data" to store.users.filter { if (role == "staff") it.role != "guardian" && it.role != "student" else it.role == role }
                    .map { mapOf("id" to it.id, "full_name" to it.full_name, "roles" to listOf(store.role(it.role))) })
            }
            "GET routine" -> periods(q.need("day")) { it.teacher == user.id }
            "GET exams" -> store.exams
            "GET exams/#/students" -> store.students(q.num("section_id"), q.num("grade_id"))
                .map { mapOf("enroll_id" to it.id, "name" to it.name, "roll" to it.roll, "performances" to performances(id, it.id)) }
            "POST exams/#/performance" -> {
                // The performances field is a JSON array of Row, of which only enroll_id and
                // performances are read. Rows are applied one by one, with no rollback if a later
                // row fails.
                val exam = store.exam(id)
                gson.fromJson(form.need("performances"), Array<Row>::class.java).forEach { r ->
                    store.student(r.enroll_id)
                    r.performances.forEach { p ->
                        store.performances.removeIf { it.exam == id && it.student == r.enroll_id && it.performance == p.performance }
                        // The old grade for a criterion is always removed first, so sending a
                        // blank or null grade clears it.
                        if (!p.grade.isNullOrBlank()) store.performances += Store.Performance(id, r.enroll_id, p.performance, p.grade)
                    }
                }
                store.log(user, "save performance", exam.name)
                mapOf("code" to 200, "message" to "Performance analysis saved")
            }
            "GET exams/performance" -> store.students(q.num("section_id"), q.num("grade_id")).let { list ->
                val e = store.exam(q.need("exam_id").toLong()).id
                // Each student gives a gpa row together with their remarks text;
                // studentsPerformance repeats the gpa rows alone.
                mapOf("performanceAnalysisForm" to mapOf("performanceAnalysis" to mapOf("exam" to store.exam(e)),
                    "studentPerformances" to list.map { mapOf("gpa" to gpa(e, it), "student_remarks" to store.remark(e, it.id)?.remarks) }),
                    "studentsPerformance" to list.map { gpa(e, it) })
            }
            "POST exams/#/remarks" -> {
                val exam = store.exam(id)
                // An absent or 0 section_id means any section; the student must still match
                // enroll_id.
                val sec = form.num("section_id")
                store.students.firstOrNull { it.id == form.need("enroll_id").toLong() && (sec == null || it.section_id == sec) }?.let { s ->
                    (store.remark(id, s.id) ?: Store.Remark(id, s.id).also { store.remarks += it }).remarks = form.need("remarks")
                    store.log(user, "add remarks", "${exam.name}: ${s.name}")
                    // The reply is the student's gpa row plus code and message.
                    gpa(id, s) + mapOf("code" to 200, "message" to "Remarks added")
                } ?: mapOf("code" to 404, "message" to "Student not found")
            }
            "GET exams/marksheet" -> store.students(q.num("section_id"), q.num("grade_id")).map { gpa(q.need("exam_id").toLong(), it) }
            "GET exams/#/marks" -> {
                // full_mark is theory plus practical. Marks pass through num, so 45.0 shows as 45,
                // and a student with no mark gets "".
                val sub = store.subject(q.need("subject_id").toLong())
                mapOf("entries" to store.students(q.num("section_id"), q.num("grade_id")).map { s ->
                    mapOf("enroll_id" to s.id, "name" to s.name, "roll" to s.roll, "full_mark" to sub.theory + sub.practical,
                        "marks" to (store.marks.firstOrNull { it.exam == id && it.student == s.id && it.subject == sub.id }?.marks?.let(::num) ?: ""))
                })
            }
            "POST exams/#/marks" -> {
                val exam = store.exam(id)
                val sub = store.subject(form.need("subject_id").toLong())
                val full = sub.theory + sub.practical
                val rows = gson.fromJson(form.need("marks"), Array<Row>::class.java)
                // Every row is checked before any is saved, so one bad row saves nothing. A blank
                // mark passes; with full 100, "abc", -1 and 100.5 are refused while 100 passes.
                val bad = rows.firstOrNull { r -> r.marks.isNotBlank() && r.marks.toDoubleOrNull().let { it == null || it < 0 || it > full } }
                if (bad != null) mapOf("code" to 422, "message" to "Marks of ${store.student(bad.enroll_id).name} must be from 0 to $full")
                else {
                    rows.forEach { r ->
                        store.student(r.enroll_id)
                        val m = store.marks.firstOrNull { it.exam == id && it.student == r.enroll_id && it.subject == sub.id }
                        // A blank mark clears the student's stored mark. Otherwise the existing
                        // mark is updated, or a new one is added.
                        if (r.marks.isBlank()) store.marks.remove(m)
                        else if (m != null) m.marks = r.marks.toDouble() else store.marks += Store.Mark(id, r.enroll_id, sub.id, r.marks.toDouble())
                    }
                    store.log(user, "save marks", "${exam.name}: ${sub.name}")
                    mapOf("code" to 200, "message" to "Marks saved")
                }
            }
            "GET exams/routine" -> q.num("exam_id").let { e ->
                store.exam_routine.filter { store.subject(it.subject).grade_id == q.need("grade_id").toLong() && (e == null || it.exam == e) }
                    .sortedBy { it.date }.map { mapOf("exam" to store.exam(it.exam).name, "name" to store.subject(it.subject).name, "date" to it.date, "time" to it.time) }
            }
            "GET exams/result" -> {
                val s = store.student(q.need("enroll_id").toLong())
                // When exam_id is absent or 0, the highest exam id the student has marks in is
                // used, or 0 when the student has no marks.
                val e = q.num("exam_id") ?: store.marks.filter { it.student == s.id }.maxOfOrNull { it.exam } ?: 0L
                // Only subjects of the given grade are kept. opr_grade is "-" when a result has no
                // practical part.
                mapOf("results" to store.results(e, s.id).filter { it.subject.grade_id == q.need("grade_id").toLong() }.map { r ->
                    mapOf("subject" to mapOf("name" to r.subject.name, "marks" to mapOf("theory" to "${r.subject.theory}", "practical" to "${r.subject.practical}"),
                        "credit_hour" to r.subject.credit_hour), "oth_grade" to letter(r.theory), "opr_grade" to (r.practical?.let(::letter) ?: "-"),
                        "grade_point" to point(r.percent), "exam_grade" to letter(r.percent))
                }, "performances" to performances(e, s.id))
            }
            "GET children" -> child(q.need("id").toLong(), user, q["enroll_code"]).let { c ->
                val statuses = store.assignments.mapNotNull { it.statuses[c.id] }
                // Counts P, A, L and V in the attendance, in that order, then destructures the
                // four counts; "PPAL" gives present 2, absent 1, late 1, leave 0. Status 2 counts
                // as completed, and any other status, including -1, counts as remaining.
                mapOf("summaryAttendance" to "PALV".map { code -> c.attendance.count { it == code } }.let { (p, a, l, v) ->
                    mapOf("present" to p, "absent" to a, "late" to l, "leave" to v)
                }, "summaryAssignment" to mapOf("completed" to statuses.count { it == 2 }, "remaining" to statuses.count { it != 2 }))
            }
            "GET children/#/assignments" -> child(id, user, null).let { c ->
                store.assignments.filter { it.statuses.containsKey(c.id) }.groupBy { it.subject }.toSortedMap().map { (sub, list) ->
                    mapOf("name" to store.subject(sub).name, "assignments" to list.sortedByDescending { it.assigned_date }.map(::assignment))
                }
            }
            "GET children/#/routine" -> child(id, user, null).let { c -> periods(q.need("day")) { it.section == c.section_id } }
            else -> throw NoSuchElementException("No endpoint $key")
        }

    /**
     * On an update, a is the stored assignment and is changed in place. A new one is added to the
     * list only at the end, after every check has passed.
     */
    private fun save(a: Store.Assignment, f: Map<String, String>, doc: Pair<String, ByteArray>?, user: Store.User, new: Boolean): Any {
        // Fields are checked in this order, and the first blank one is named: a missing
        // assignment_date gives "The assignment date field is required."
        val missing = listOf("title", "description", "subject", "teacher", "section", "assignment_date", "submission_date").firstOrNull { f[it].isNullOrBlank() }
        if (missing != null) return mapOf("code" to 422, "message" to "The ${missing.replace('_', ' ')} field is required.")
        // Dates compare as strings; equal dates pass.
        if (f.need("submission_date") < f.need("assignment_date")) return mapOf("code" to 422, "message" to "The submission date must not be before the assignment date.")
        a.title = f.need("title"); a.description = f.need("description")
        a.subject = store.subject(f.need("subject").toLong()).id; a.section = store.section(f.need("section").toLong()).id
        a.teacher = store.user(f.need("teacher").toLong()).id
        // assigned_date is set equal to assignment_date on every save; the assignment lists filter
        // and sort on assigned_date.
        a.assignment_date = f.need("assignment_date"); a.assigned_date = a.assignment_date; a.submission_date = f.need("submission_date")
        if (doc != null) {
            // The stored name adds the assignment id and keeps only the last path segment of the
            // file name. Characters other than letters, digits, _, . and - become _, so "my
            // notes.pdf" on assignment 7 becomes assignment-7-my_notes.pdf. Without an upload the
            // old document stays.
            a.document = "assignment-${a.id}-" + doc.first.substringAfterLast('/').replace(Regex("[^\\w.-]"), "_")
            store.files[a.document] = Base64.getEncoder().encodeToString(doc.second)
        }
        if (new) {
            // Statuses are seeded only for new assignments, as -1 for the section's students at
            // that moment. An update that changes the section keeps the old statuses.
            store.students(a.section, null).forEach { a.statuses[it.id] = -1 }
            store.assignments += a
        }
        store.log(user, if (new) "create assignment" else "update assignment", a.title)
        // Code 201 is sent inside a 200 reply, and data is a one-element list.
        return mapOf("code" to 201, "message" to "Assignment ${if (new) "created" else "updated"} successfully", "data" to listOf(assignment(a)))
    }

    /**
     * An empty name gives "" rather than a link; otherwise url ties the link to this server's
     * port.
     */
    private fun file(name: String) = if (name.isEmpty()) "" else url + "files/" + name

    private fun assignment(a: Store.Assignment): Map<String, Any?> {
        // Counts statuses as text: 2 complete, 1 partial, 0 not done, -1 not checked.
        fun count(status: Int) = a.statuses.values.count { it == status }.toString()
        return mapOf("id" to a.id, "title" to a.title, "description" to a.description, "document" to file(a.document),
            "assigned_date" to a.assigned_date, "assignment_date" to a.assignment_date, "submission_date" to a.submission_date,
            "complete" to count(2), "partialcomplete" to count(1), "notdone" to count(0), "notchecked" to count(-1))
    }

    /** A student's result row of an exam (ExamModel.Gpa). */
    private fun gpa(exam: Long, s: Store.Student) = mapOf("enroll_id" to s.id, "name" to s.name, "roll" to s.roll,
        "gpa" to store.gpa(exam, s.id), "status" to store.status(exam, s.id), "remark" to store.remark(exam, s.id))

    /**
     * One entry per criterion, in store.criteria order; grade is left out of the JSON where none
     * was saved.
     */
    private fun performances(exam: Long, student: Long) = store.criteria.map { c ->
        mapOf("performance" to c, "grade" to store.performances.firstOrNull { it.exam == exam && it.student == student && it.performance == c }?.grade)
    }

    /**
     * The day is matched by its first three letters in lower case against the space-separated
     * days, so "Sunday" becomes "sun". Periods sort by time as text.
     */
    private fun periods(day: String, which: (Store.Period) -> Boolean) = store.routine
        .filter { it.days.split(' ').contains(day.lowercase().take(3)) && which(it) }.sortedBy { it.time }.map { p ->
            val sec = store.section(p.section)
            mapOf("period" to p.period, "time" to p.time, "subject" to store.subject(p.subject).name, "grade" to store.grade(sec.grade_id).name,
                "section" to sec.name, "teacher" to store.user(p.teacher).full_name)
        }

    /** A child the user may see: a guardian only their own; the enroll code, when given, must match. */
    private fun child(id: Long, user: Store.User, enrollCode: String?) = store.students.first {
        // When no student fits, first throws NoSuchElementException, so a guardian asking for
        // another family's child gets 404, the same as for a missing id.
        it.id == id && (enrollCode == null || it.enroll_code == enrollCode) && (user.role != "guardian" || it.guardian == user.id)
    }

    /** The page of the guardian's merged exam dialog: the child's results of every exam with marks. */
    private fun mergedResult(c: Store.Student) = buildString {
        append("<html><body><h3>${c.name}</h3>")
        // Exams in which the child has no results are skipped.
        store.exams.filter { store.results(it.id, c.id).isNotEmpty() }.forEach { e ->
            append("<h4>${e.name}</h4><table border=\"1\"><tr><th>Subject</th><th>Full marks</th><th>Obtained</th><th>Grade</th></tr>")
            store.results(e.id, c.id).forEach { r ->
                append("<tr><td>${r.subject.name}</td><td>${r.subject.theory + r.subject.practical}</td><td>${num(r.mark.marks)}</td><td>${letter(r.percent)}</td></tr>")
            }
            // GPA and status come from the store, the same as in the marksheet rows.
            append("</table><p>GPA ${store.gpa(e.id, c.id)} (${store.status(e.id, c.id)})</p>")
        }
        append("</body></html>")
    }

    companion object {
        /**
         * Port 0 asks for a free port; the server is already listening when this returns.
         */
        fun start(port: Int = 0) = SchoolServer(port)

        /** Serves on the port given (else a free one) until killed, and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) = println(start(args.firstOrNull()?.toInt() ?: 0).url)

        /**
         * error throws IllegalStateException, which respond sends as 400 with "k is required".
         */
        private fun Map<String, String>.need(k: String) = this[k] ?: error("$k is required")
        /**
         * A missing, non-numeric or 0 value all give null, so grade_id=0 means no filter.
         */
        private fun Map<String, String>.num(k: String) = this[k]?.toLongOrNull()?.takeIf { it != 0L }
        /**
         * Whole numbers drop the fraction: 45.0 gives "45", while 45.5 stays "45.5".
         */
        private fun num(d: Double) = if (d % 1 == 0.0) d.toLong().toString() else d.toString()

        /**
         * A key without '=' maps to "", URLDecoder turns '+' into a space, and when a key repeats,
         * the last value wins.
         */
        private fun params(s: String?) = s.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

        /** multipart/form-data parts: name, file name (null for a field), bytes. */
        private fun multipart(body: ByteArray, boundary: String) = String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).map {
            // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string
            // splitting. drop(1) and dropLast(1) remove the preamble and the closing "--". Each
            // part's headers end at the first blank line.
            val head = it.substringBefore("\r\n\r\n")
            // A part with no name makes !! throw, which becomes a 400. filename is null for plain
            // fields, and the CRLF before the next boundary is stripped from the data.
            Triple(Regex("[; ]name=\"([^\"]*)\"").find(head)!!.groupValues[1], Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                it.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }
}
