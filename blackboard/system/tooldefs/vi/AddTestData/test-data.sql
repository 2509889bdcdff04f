-- Test users and a test course with its two members; rerunnable (rows are found by batch_uid).
-- The users and the course are made by users_cr and course_main_cr, so they have what those give
-- every user and course (the portal viewer; the course board, gradebook settings and totals), with
-- the settings a new User and Course have (available, limits, menu); the rerun removes them all.
SET @course = (SELECT pk1 FROM course_main WHERE batch_uid = 'testdata-course');
DELETE FROM course_users WHERE crsmain_pk1 = @course;
CALL remove_confmain_by_crsmain(@course);
DELETE FROM gradebook_main WHERE crsmain_pk1 = @course;
DELETE FROM gradebook_settings WHERE crsmain_pk1 = @course;
DELETE FROM course_main WHERE pk1 = @course;
SET @user = (SELECT pk1 FROM users WHERE batch_uid = 'testdata-instructor');
CALL users_rm(@user);
SET @user = (SELECT pk1 FROM users WHERE batch_uid = 'testdata-student');
CALL users_rm(@user);
CALL users_cr(NULL, NULL, 'N', 0, 'testdata-instructor', 'testinstructor', '', 'Test', NULL, 'Instructor', NULL, '0', NULL, NULL, NULL, NULL, 'testinstructor@localhost',
  NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'N', 'N', 'N', 'N', 'N', 'Y', NULL, @user);
CALL users_cr(NULL, NULL, 'N', 0, 'testdata-student', 'teststudent', '', 'Test', NULL, 'Student', NULL, '0', NULL, NULL, NULL, NULL, 'teststudent@localhost',
  NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'N', 'N', 'N', 'N', 'N', 'Y', NULL, @user);
CALL course_main_cr(NULL, NULL, NULL, NULL, 'Test course', 'TEST-101', 'Course made by AddTestDataTool', 0, 'testdata-course',
  'I', 'C', 'I', 'F', 0, 0, 0, NULL, NULL, NULL, NULL, 0, 0, NULL, '', NULL, NULL, 'N', 'TEXT', NULL, NULL, 'Y', 'N', 'Y', 'N', 'N', 'Y', 'N', @course);
INSERT INTO course_users (users_pk1, crsmain_pk1, role, available_ind, row_status, enrollment_date)
  SELECT u.pk1, c.pk1, CASE u.batch_uid WHEN 'testdata-instructor' THEN 'P' ELSE 'S' END, 'Y', 0, NOW()
    FROM users u, course_main c
   WHERE u.batch_uid IN ('testdata-instructor', 'testdata-student') AND c.batch_uid = 'testdata-course';
