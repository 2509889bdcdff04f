-- Test users and a test course with its two members; rerunnable (rows are found by batch_uid).
DELETE FROM course_users WHERE crsmain_pk1 IN (SELECT pk1 FROM course_main WHERE batch_uid = 'testdata-course');
DELETE FROM course_main WHERE batch_uid = 'testdata-course';
DELETE FROM users WHERE batch_uid IN ('testdata-instructor', 'testdata-student');
INSERT INTO users (batch_uid, user_id, passwd, firstname, lastname, email, system_role, row_status)
  VALUES ('testdata-instructor', 'testinstructor', '', 'Test', 'Instructor', 'testinstructor@localhost', 'N', 0),
         ('testdata-student', 'teststudent', '', 'Test', 'Student', 'teststudent@localhost', 'N', 0);
INSERT INTO course_main (batch_uid, course_id, course_name, course_desc, row_status)
  VALUES ('testdata-course', 'TEST-101', 'Test course', 'Course made by AddTestDataTool', 0);
INSERT INTO course_users (users_pk1, crsmain_pk1, role, available_ind, row_status, enrollment_date)
  SELECT u.pk1, c.pk1, CASE u.batch_uid WHEN 'testdata-instructor' THEN 'P' ELSE 'S' END, 'Y', 0, NOW()
    FROM users u, course_main c
   WHERE u.batch_uid IN ('testdata-instructor', 'testdata-student') AND c.batch_uid = 'testdata-course';
