-- Schema of the admin area (parts 008, 009, 011, 023): data sources, the course copy id map and
-- the course copy procedures. MariaDB; rerunnable. Load: mysql -uroot test < db/06-admin.sql

-- Data sources of the administrator objects (DataSourceDbMap).
CREATE OR REPLACE TABLE data_source (
  pk1 INT NOT NULL AUTO_INCREMENT,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  batch_uid VARCHAR(256) NOT NULL,
  description TEXT DEFAULT NULL,
  row_status INT DEFAULT 0,
  PRIMARY KEY (pk1),
  UNIQUE KEY data_source_batch_uid (batch_uid)
);

-- The data source of objects made by the system itself (data.source.key of the snapshot config).
INSERT INTO data_source (pk1, batch_uid, description, row_status) VALUES (1, 'SYSTEM', 'System data source', 0);

DELIMITER //
CREATE OR REPLACE PROCEDURE data_source_cr(IN p_batch_uid VARCHAR(256), IN p_description TEXT, IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO data_source (batch_uid, description, row_status) VALUES (p_batch_uid, p_description, IFNULL(p_row_status, 0));
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE data_source_rm(IN p1 INT)
BEGIN
  DELETE FROM data_source WHERE pk1 = p1;
END //
DELIMITER ;

-- Old and new primary keys of the rows a course copy made, per copy session (AdminCourseCloneOperator).
CREATE OR REPLACE TABLE tmp_key_maps (
  session_id VARCHAR(64) NOT NULL,
  table_name VARCHAR(64) NOT NULL,
  old_pk1 INT NOT NULL,
  new_pk1 INT NOT NULL,
  KEY tmp_key_maps_session (session_id, table_name)
);

DELIMITER //
-- Copies the rows of p_table whose p_course_column is p_src into course p_tgt, one row at a time,
-- and records each old and new pk1 in tmp_key_maps under the upper-case table name.
CREATE OR REPLACE PROCEDURE clone_course_rows(IN p_table VARCHAR(64), IN p_course_column VARCHAR(64), IN p_src INT, IN p_tgt INT, IN p_session VARCHAR(64))
BEGIN
  DECLARE v_columns TEXT;
  SELECT GROUP_CONCAT(CONCAT('`', column_name, '`') ORDER BY ordinal_position) INTO v_columns
    FROM information_schema.columns
   WHERE table_schema = DATABASE() AND table_name = p_table AND column_name NOT IN ('pk1', p_course_column);
  SET v_columns = IF(v_columns IS NULL, '', CONCAT(', ', v_columns));
  SET @clone_src = p_src;
  SET @clone_tgt = p_tgt;
  SET @clone_last = 0;
  clone_loop: LOOP
    SET @clone_old = NULL;
    SET @clone_sql = CONCAT('SELECT MIN(pk1) INTO @clone_old FROM `', p_table, '` WHERE `', p_course_column, '` = ? AND pk1 > ?');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_src, @clone_last;
    DEALLOCATE PREPARE clone_statement;
    IF @clone_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    SET @clone_sql = CONCAT('INSERT INTO `', p_table, '` (`', p_course_column, '`', v_columns, ') SELECT ?', v_columns, ' FROM `', p_table, '` WHERE pk1 = ?');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_tgt, @clone_old;
    DEALLOCATE PREPARE clone_statement;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session, UPPER(p_table), @clone_old, LAST_INSERT_ID());
    SET @clone_last = @clone_old;
  END LOOP;
END //
CREATE OR REPLACE PROCEDURE activity_accumulator_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('activity_accumulator', 'course_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE announcements_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('announcements', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE calendar_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('calendar', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE category_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('category', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_application_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('course_application', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_assessment_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('course_assessment', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_navigation_item_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('course_navigation_item', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_registry_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('course_registry', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE gradebook_settings_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('gradebook_settings', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE gradebook_translator_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('gradebook_translator', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE gradebook_type_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('gradebook_type', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE groups_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('groups', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE qti_asi_data_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('qti_asi_data', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE staffinformation_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('staffinformation', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE tasks_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('tasks', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
DELIMITER ;
