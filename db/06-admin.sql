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
  CALL clone_course_rows_where(p_table, p_course_column, p_src, p_tgt, 'TRUE', p_session);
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
  CALL remap_cloned_column('course_assessment', 'COURSE_ASSESSMENT', 'qti_asi_data_pk1', 'QTI_ASI_DATA', p_session_id);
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
  CALL remap_cloned_column('qti_asi_data', 'QTI_ASI_DATA', 'parent_pk1', 'QTI_ASI_DATA', p_session_id);
END //
CREATE OR REPLACE PROCEDURE staffinformation_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('staffinformation', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
  CALL remap_cloned_column('staffinformation', 'STAFFINFORMATION', 'parent_pk1', 'STAFFINFORMATION', p_session_id);
END //
CREATE OR REPLACE PROCEDURE tasks_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('tasks', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
-- Copies the rows of p_table whose p_parent_column holds a key that this copy session already
-- mapped under p_parent_map, pointing the copies at the new parent, and records each old and new
-- pk1 in tmp_key_maps under p_map_name.
CREATE OR REPLACE PROCEDURE clone_child_rows(IN p_table VARCHAR(64), IN p_parent_column VARCHAR(64), IN p_parent_map VARCHAR(64), IN p_map_name VARCHAR(64), IN p_session VARCHAR(64))
BEGIN
  CALL clone_child_rows_where(p_table, p_parent_column, p_parent_map, p_map_name, 'TRUE', p_session);
END //
CREATE OR REPLACE PROCEDURE link_a_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('link', 'announcements_pk1', 'ANNOUNCEMENTS', 'LINK', p_session_id);
END //
CREATE OR REPLACE PROCEDURE link_ct_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('link', 'course_toc_pk1', 'COURSE_TOC', 'LINK', p_session_id);
END //
CREATE OR REPLACE PROCEDURE link_cc_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('link', 'course_contents_pk1', 'COURSE_CONTENTS', 'LINK', p_session_id);
END //
DELIMITER ;

-- Copies the memberships of the source course into the target course for the users not yet in
-- it, under the given data source (the source row's one when NULL), and maps their keys as
-- COURSE_USERS. course_users_exact_cp is the same copy for the exact membership copy.
DELIMITER //
CREATE OR REPLACE PROCEDURE course_users_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_data_src_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  DECLARE v_old INT DEFAULT 0;
  clone_loop: LOOP
    SET v_old = (SELECT MIN(cu.pk1) FROM course_users cu
                  WHERE cu.crsmain_pk1 = p_src_crsmain_pk1 AND cu.pk1 > v_old
                    AND NOT EXISTS (SELECT 1 FROM course_users t WHERE t.crsmain_pk1 = p_tgt_crsmain_pk1 AND t.users_pk1 = cu.users_pk1));
    IF v_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    INSERT INTO course_users (users_pk1, crsmain_pk1, data_src_pk1, role, link_name_1, link_url_1, link_desc_1, link_name_2, link_url_2, link_desc_2,
                              link_name_3, link_url_3, link_desc_3, photo_link, intro, note, pinfo, cartridge_ind, available_ind, row_status, enrollment_date)
      SELECT users_pk1, p_tgt_crsmain_pk1, IFNULL(p_data_src_pk1, data_src_pk1), role, link_name_1, link_url_1, link_desc_1, link_name_2, link_url_2, link_desc_2,
             link_name_3, link_url_3, link_desc_3, photo_link, intro, note, pinfo, cartridge_ind, available_ind, row_status, NOW()
        FROM course_users WHERE pk1 = v_old;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session_id, 'COURSE_USERS', v_old, LAST_INSERT_ID());
  END LOOP;
END //
CREATE OR REPLACE PROCEDURE course_users_exact_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_data_src_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL course_users_cp(p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_data_src_pk1, p_commit_frequency, p_session_id);
END //
DELIMITER ;

-- Course-category memberships of the administrator objects (CourseCategoryMembershipDbMap,
-- OrganizationCategoryMembershipDbMap): the course copy carries them over to the target course.
CREATE OR REPLACE TABLE gateway_course_categories (
  pk1 INT NOT NULL AUTO_INCREMENT,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NOT NULL,
  gatewaycat_pk1 INT NOT NULL,
  available_ind CHAR(1) DEFAULT 'Y',
  data_src_pk1 INT DEFAULT 1,
  row_status INT DEFAULT 0,
  PRIMARY KEY (pk1),
  UNIQUE KEY gateway_course_categories_uk (crsmain_pk1, gatewaycat_pk1)
);
CREATE OR REPLACE TABLE community_course_categories (
  pk1 INT NOT NULL AUTO_INCREMENT,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NOT NULL,
  commcat_pk1 INT NOT NULL,
  available_ind CHAR(1) DEFAULT 'Y',
  data_src_pk1 INT DEFAULT 1,
  row_status INT DEFAULT 0,
  PRIMARY KEY (pk1),
  UNIQUE KEY community_course_categories_uk (crsmain_pk1, commcat_pk1)
);

-- The course copy's given SQL (ContentCloneOperator, CourseTocCloneOperator) names the content
-- table in upper case; MariaDB compares table names case-sensitively here, so this updatable view
-- gives course_contents that name as well.
CREATE OR REPLACE VIEW COURSE_CONTENTS AS SELECT * FROM course_contents;

DELIMITER //
-- clone_course_rows for the rows of the source course that also meet p_condition (a fixed
-- condition on the table's own columns, written by the calling procedure).
CREATE OR REPLACE PROCEDURE clone_course_rows_where(IN p_table VARCHAR(64), IN p_course_column VARCHAR(64), IN p_src INT, IN p_tgt INT, IN p_condition TEXT, IN p_session VARCHAR(64))
BEGIN
  DECLARE v_columns TEXT;
  SELECT GROUP_CONCAT(CONCAT('`', column_name, '`') ORDER BY ordinal_position) INTO v_columns
    FROM information_schema.columns
   WHERE table_schema = DATABASE() AND BINARY table_name = p_table AND column_name NOT IN ('pk1', p_course_column);
  SET v_columns = IF(v_columns IS NULL, '', CONCAT(', ', v_columns));
  SET @clone_src = p_src;
  SET @clone_tgt = p_tgt;
  SET @clone_last = 0;
  clone_loop: LOOP
    SET @clone_old = NULL;
    SET @clone_sql = CONCAT('SELECT MIN(pk1) INTO @clone_old FROM `', p_table, '` WHERE `', p_course_column, '` = ? AND pk1 > ? AND (', p_condition, ')');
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
-- Points p_column of the rows this copy session made in p_table (mapped under p_map_name) at the
-- copies of the rows it named, where the session mapped them under p_parent_map.
CREATE OR REPLACE PROCEDURE remap_cloned_column(IN p_table VARCHAR(64), IN p_map_name VARCHAR(64), IN p_column VARCHAR(64), IN p_parent_map VARCHAR(64), IN p_session VARCHAR(64))
BEGIN
  SET @clone_session = p_session;
  SET @clone_map = p_map_name;
  SET @clone_parent_map = p_parent_map;
  SET @clone_sql = CONCAT('UPDATE `', p_table, '` t JOIN tmp_key_maps s ON s.new_pk1 = t.pk1 AND s.session_id = ? AND s.table_name = ?',
                          ' JOIN tmp_key_maps m ON m.old_pk1 = t.`', p_column, '` AND m.session_id = s.session_id AND m.table_name = ?',
                          ' SET t.`', p_column, '` = m.new_pk1');
  PREPARE clone_statement FROM @clone_sql;
  EXECUTE clone_statement USING @clone_session, @clone_map, @clone_parent_map;
  DEALLOCATE PREPARE clone_statement;
END //

-- ASSESSMENT. Course-level question creation settings have no table in this schema (no code
-- maps one), so there is nothing to copy for them.
CREATE OR REPLACE PROCEDURE c_creation_setting_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
END //
CREATE OR REPLACE PROCEDURE item_category_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('item_category', 'qti_asi_data_pk1', 'QTI_ASI_DATA', 'ITEM_CATEGORY', p_session_id);
  CALL remap_cloned_column('item_category', 'ITEM_CATEGORY', 'category_pk1', 'CATEGORY', p_session_id);
END //
CREATE OR REPLACE PROCEDURE a_creation_setting_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('a_creation_setting', 'qti_asi_data_pk1', 'QTI_ASI_DATA', 'A_CREATION_SETTING', p_session_id);
END //

-- CATEGORY_MEMBERSHIP
CREATE OR REPLACE PROCEDURE community_crse_categories_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('community_course_categories', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE gateway_course_categories_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('gateway_course_categories', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //

-- SETTING, STAFFINFORMATION and CONTENT share the course menu (course_toc): each copies the entries
-- of its own kind (target_type as CourseTocDbMap stores it).
CREATE OR REPLACE PROCEDURE course_content_handlers_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('course_content_handlers', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_toc_settings_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows_where('course_toc', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'target_type NOT IN (''CONTENT_LINK'', ''STAFF'')', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_toc_staff_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows_where('course_toc', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'target_type = ''STAFF''', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_toc_content_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows_where('course_toc', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'target_type = ''CONTENT_LINK''', p_session_id);
  CALL remap_cloned_column('course_toc', 'COURSE_TOC', 'course_contents_pk1', 'COURSE_CONTENTS', p_session_id);
END //

-- CONTENT: the content tree of the course (parents remapped), the files its items hold and their
-- registry entries. Items from a cartridge are copied only when p_cartridge_ind is 'Y' (the target
-- has no other cartridge).
CREATE OR REPLACE PROCEDURE course_contents_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_cartridge_ind CHAR(1), IN p_commit_frequency INT, IN p_session_id VARCHAR(64), IN p_no_gradebook_ind CHAR(1))
BEGIN
  CALL clone_course_rows_where('course_contents', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1,
                               IF(p_cartridge_ind = 'Y', 'TRUE', 'IFNULL(cartridge_ind, ''N'') <> ''Y'''), p_session_id);
  CALL remap_cloned_column('course_contents', 'COURSE_CONTENTS', 'parent_pk1', 'COURSE_CONTENTS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE files_ccf_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  DECLARE v_old INT DEFAULT 0;
  clone_loop: LOOP
    SET v_old = (SELECT MIN(f.pk1) FROM files f JOIN course_contents_files ccf ON ccf.files_pk1 = f.pk1
                   JOIN tmp_key_maps m ON m.old_pk1 = ccf.course_contents_pk1 AND m.session_id = p_session_id AND m.table_name = 'COURSE_CONTENTS'
                  WHERE f.pk1 > v_old);
    IF v_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    INSERT INTO files (dtmodified, recycled, file_size, file_name, link_name, file_action, storage_type, parent_pk1)
      SELECT dtmodified, recycled, file_size, file_name, link_name, file_action, storage_type, parent_pk1 FROM files WHERE pk1 = v_old;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session_id, 'FILES', v_old, LAST_INSERT_ID());
  END LOOP;
END //
CREATE OR REPLACE PROCEDURE course_contents_files_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('course_contents_files', 'course_contents_pk1', 'COURSE_CONTENTS', 'COURSE_CONTENTS_FILES', p_session_id);
  CALL remap_cloned_column('course_contents_files', 'COURSE_CONTENTS_FILES', 'files_pk1', 'FILES', p_session_id);
END //
CREATE OR REPLACE PROCEDURE files_registries_ccf_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('files_registries', 'files_pk1', 'FILES', 'FILES_REGISTRIES', p_session_id);
END //

-- COURSE_TOC: copies the items below source content p_src_content_pk1 under the target content
-- p_tgt_content_pk1 (the copy of it CourseTocCloneOperator made), level by level, and maps them
-- with the top pair as COURSE_CONTENTS.
CREATE OR REPLACE PROCEDURE one_course_content_cp(IN p_src_crsmain_pk1 INT, IN p_src_content_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_tgt_content_pk1 INT, IN p_session_id VARCHAR(64), IN p_no_gradebook_ind CHAR(1))
BEGIN
  DECLARE v_columns TEXT;
  SELECT GROUP_CONCAT(CONCAT('`', column_name, '`') ORDER BY ordinal_position) INTO v_columns
    FROM information_schema.columns
   WHERE table_schema = DATABASE() AND BINARY table_name = 'course_contents' AND column_name NOT IN ('pk1', 'crsmain_pk1', 'parent_pk1');
  INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session_id, 'COURSE_CONTENTS', p_src_content_pk1, p_tgt_content_pk1);
  SET @clone_src = p_src_crsmain_pk1;
  SET @clone_tgt = p_tgt_crsmain_pk1;
  SET @clone_session = p_session_id;
  clone_loop: LOOP
    SET @clone_old = NULL;
    SELECT MIN(c.pk1) INTO @clone_old FROM course_contents c
      JOIN tmp_key_maps m ON m.old_pk1 = c.parent_pk1 AND m.session_id = p_session_id AND m.table_name = 'COURSE_CONTENTS'
     WHERE c.crsmain_pk1 = p_src_crsmain_pk1
       AND NOT EXISTS (SELECT 1 FROM tmp_key_maps d WHERE d.old_pk1 = c.pk1 AND d.session_id = p_session_id AND d.table_name = 'COURSE_CONTENTS');
    IF @clone_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    SET @clone_sql = CONCAT('INSERT INTO course_contents (crsmain_pk1, parent_pk1, ', v_columns, ') SELECT ?, m.new_pk1, ', v_columns,
                            ' FROM course_contents c JOIN tmp_key_maps m ON m.old_pk1 = c.parent_pk1 AND m.session_id = ? AND m.table_name = ''COURSE_CONTENTS'' WHERE c.pk1 = ?');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_tgt, @clone_session, @clone_old;
    DEALLOCATE PREPARE clone_statement;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session_id, 'COURSE_CONTENTS', @clone_old, LAST_INSERT_ID());
  END LOOP;
END //

-- CHATSESSION and CHATARCHIVE: the course's own virtual classroom sessions (those of its groups go
-- with GROUP) and the archive descriptions of the sessions copied.
CREATE OR REPLACE PROCEDURE course_collab_session_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows_where('collab_session', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'groups_pk1 IS NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_collab_archive_desc_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('collab_archive_descriptor', 'collab_session_pk1', 'COLLAB_SESSION', 'COLLAB_ARCHIVE_DESCRIPTOR', p_session_id);
END //

-- DISCUSSIONBOARD: the course's own conferences (those of its groups go with GROUP) and their forums.
-- A source board replaces the target's course boards that hold no forum (the one course_main_cr made);
-- where the target keeps a course board (one with forums), the source boards are mapped onto the one
-- ConferenceDbLoader.loadByCourseId loads, so their forums and what hangs below them go there.
CREATE OR REPLACE PROCEDURE course_conference_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  DECLARE v_board INT;
  DELETE FROM conference_main WHERE crsmain_pk1 = p_tgt_crsmain_pk1 AND groups_pk1 IS NULL AND pk1 NOT IN (SELECT confmain_pk1 FROM forum_main WHERE confmain_pk1 IS NOT NULL)
     AND EXISTS (SELECT 1 FROM conference_main s WHERE s.crsmain_pk1 = p_src_crsmain_pk1 AND s.groups_pk1 IS NULL);
  SET v_board = (SELECT MIN(pk1) FROM conference_main WHERE crsmain_pk1 = p_tgt_crsmain_pk1 AND groups_pk1 IS NULL AND row_status = 0);
  IF v_board IS NULL THEN
    CALL clone_course_rows_where('conference_main', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'groups_pk1 IS NULL', p_session_id);
  ELSE
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1)
      SELECT p_session_id, 'CONFERENCE_MAIN', pk1, v_board FROM conference_main WHERE crsmain_pk1 = p_src_crsmain_pk1 AND groups_pk1 IS NULL;
  END IF;
END //

-- clone_child_rows for the child rows that also meet p_condition (a fixed condition on the child
-- table's columns, alias t, written by the calling procedure).
CREATE OR REPLACE PROCEDURE clone_child_rows_where(IN p_table VARCHAR(64), IN p_parent_column VARCHAR(64), IN p_parent_map VARCHAR(64), IN p_map_name VARCHAR(64), IN p_condition TEXT, IN p_session VARCHAR(64))
BEGIN
  DECLARE v_columns TEXT;
  DECLARE v_source_columns TEXT;
  SELECT GROUP_CONCAT(CONCAT('`', column_name, '`') ORDER BY ordinal_position),
         GROUP_CONCAT(CONCAT('t.`', column_name, '`') ORDER BY ordinal_position) INTO v_columns, v_source_columns
    FROM information_schema.columns
   WHERE table_schema = DATABASE() AND BINARY table_name = p_table AND column_name NOT IN ('pk1', p_parent_column);
  SET v_columns = IF(v_columns IS NULL, '', CONCAT(', ', v_columns));
  SET v_source_columns = IF(v_source_columns IS NULL, '', CONCAT(', ', v_source_columns));
  SET @clone_session = p_session;
  SET @clone_parent_map = p_parent_map;
  SET @clone_last = 0;
  clone_loop: LOOP
    SET @clone_old = NULL;
    SET @clone_sql = CONCAT('SELECT MIN(t.pk1) INTO @clone_old FROM `', p_table, '` t JOIN tmp_key_maps m ON m.old_pk1 = t.`', p_parent_column,
                            '` WHERE m.session_id = ? AND m.table_name = ? AND t.pk1 > ? AND (', p_condition, ')');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_session, @clone_parent_map, @clone_last;
    DEALLOCATE PREPARE clone_statement;
    IF @clone_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    SET @clone_sql = CONCAT('INSERT INTO `', p_table, '` (`', p_parent_column, '`', v_columns, ') SELECT m.new_pk1', v_source_columns,
                            ' FROM `', p_table, '` t JOIN tmp_key_maps m ON m.old_pk1 = t.`', p_parent_column,
                            '` WHERE m.session_id = ? AND m.table_name = ? AND t.pk1 = ?');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_session, @clone_parent_map, @clone_old;
    DEALLOCATE PREPARE clone_statement;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session, p_map_name, @clone_old, LAST_INSERT_ID());
    SET @clone_last = @clone_old;
  END LOOP;
END //
-- Sets p_course_column of the rows this copy session made in p_table (mapped under p_map_name) to
-- the target course.
CREATE OR REPLACE PROCEDURE move_cloned_rows(IN p_table VARCHAR(64), IN p_map_name VARCHAR(64), IN p_course_column VARCHAR(64), IN p_tgt INT, IN p_session VARCHAR(64))
BEGIN
  SET @clone_tgt = p_tgt;
  SET @clone_session = p_session;
  SET @clone_map = p_map_name;
  SET @clone_sql = CONCAT('UPDATE `', p_table, '` t JOIN tmp_key_maps s ON s.new_pk1 = t.pk1 AND s.session_id = ? AND s.table_name = ? SET t.`', p_course_column, '` = ?');
  PREPARE clone_statement FROM @clone_sql;
  EXECUTE clone_statement USING @clone_session, @clone_map, @clone_tgt;
  DEALLOCATE PREPARE clone_statement;
END //

-- GROUP with MEMBERSHIP: the group members (as copied memberships) and the task statuses of users.
CREATE OR REPLACE PROCEDURE group_users_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('group_users', 'groups_pk1', 'GROUPS', 'GROUP_USERS', p_session_id);
  CALL remap_cloned_column('group_users', 'GROUP_USERS', 'course_users_pk1', 'COURSE_USERS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE tasks_users_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('tasks_users', 'tasks_pk1', 'TASKS', 'TASKS_USERS', p_session_id);
END //

-- DROPBOX with MEMBERSHIP: the files members sent (course and group), with their file rows.
CREATE OR REPLACE PROCEDURE files_cuu_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_files_of('course_user_uploads', 'course_users_pk1', 'COURSE_USERS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_user_uploads_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('course_user_uploads', 'course_users_pk1', 'COURSE_USERS', 'COURSE_USER_UPLOADS', p_session_id);
  CALL remap_cloned_column('course_user_uploads', 'COURSE_USER_UPLOADS', 'files_pk1', 'FILES', p_session_id);
END //
CREATE OR REPLACE PROCEDURE files_gu_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_files_of('group_uploads', 'groups_pk1', 'GROUPS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_uploads_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('group_uploads', 'groups_pk1', 'GROUPS', 'GROUP_UPLOADS', p_session_id);
  CALL remap_cloned_column('group_uploads', 'GROUP_UPLOADS', 'course_users_pk1', 'COURSE_USERS', p_session_id);
  CALL remap_cloned_column('group_uploads', 'GROUP_UPLOADS', 'files_pk1', 'FILES', p_session_id);
END //
-- Copies the files rows that rows of p_table point at (files_pk1), for the rows whose
-- p_parent_column this session mapped under p_parent_map, and maps them as FILES.
CREATE OR REPLACE PROCEDURE clone_files_of(IN p_table VARCHAR(64), IN p_parent_column VARCHAR(64), IN p_parent_map VARCHAR(64), IN p_session VARCHAR(64))
BEGIN
  SET @clone_session = p_session;
  SET @clone_parent_map = p_parent_map;
  SET @clone_last = 0;
  clone_loop: LOOP
    SET @clone_old = NULL;
    SET @clone_sql = CONCAT('SELECT MIN(t.files_pk1) INTO @clone_old FROM `', p_table, '` t JOIN tmp_key_maps m ON m.old_pk1 = t.`', p_parent_column,
                            '` WHERE m.session_id = ? AND m.table_name = ? AND t.files_pk1 > ?');
    PREPARE clone_statement FROM @clone_sql;
    EXECUTE clone_statement USING @clone_session, @clone_parent_map, @clone_last;
    DEALLOCATE PREPARE clone_statement;
    IF @clone_old IS NULL THEN
      LEAVE clone_loop;
    END IF;
    INSERT INTO files (dtmodified, recycled, file_size, file_name, link_name, file_action, storage_type, parent_pk1)
      SELECT dtmodified, recycled, file_size, file_name, link_name, file_action, storage_type, parent_pk1 FROM files WHERE pk1 = @clone_old;
    INSERT INTO tmp_key_maps (session_id, table_name, old_pk1, new_pk1) VALUES (p_session, 'FILES', @clone_old, LAST_INSERT_ID());
    SET @clone_last = @clone_old;
  END LOOP;
END //

-- CHATSESSION / CHATARCHIVE with GROUP and MEMBERSHIP: the sessions of the copied groups, the
-- archive descriptions of course and group sessions, and the archived events.
CREATE OR REPLACE PROCEDURE group_collab_session_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('collab_session', 'groups_pk1', 'GROUPS', 'COLLAB_SESSION', p_session_id);
  CALL move_cloned_rows('collab_session', 'COLLAB_SESSION', 'crsmain_pk1', p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_collab_archive_desc_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('collab_archive_descriptor', 'collab_session_pk1', 'COLLAB_SESSION', 'COLLAB_ARCHIVE_DESCRIPTOR',
                              'EXISTS (SELECT 1 FROM collab_session s WHERE s.pk1 = t.collab_session_pk1 AND s.groups_pk1 IS NOT NULL)', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_vc_archive_event_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('vc_archive_event', 'collab_archive_descriptor_pk1', 'COLLAB_ARCHIVE_DESCRIPTOR', 'VC_ARCHIVE_EVENT',
                              'EXISTS (SELECT 1 FROM collab_archive_descriptor d JOIN collab_session s ON s.pk1 = d.collab_session_pk1 WHERE d.pk1 = t.collab_archive_descriptor_pk1 AND s.groups_pk1 IS NULL)', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_vc_archive_event_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('vc_archive_event', 'collab_archive_descriptor_pk1', 'COLLAB_ARCHIVE_DESCRIPTOR', 'VC_ARCHIVE_EVENT',
                              'EXISTS (SELECT 1 FROM collab_archive_descriptor d JOIN collab_session s ON s.pk1 = d.collab_session_pk1 WHERE d.pk1 = t.collab_archive_descriptor_pk1 AND s.groups_pk1 IS NOT NULL)', p_session_id);
END //

-- DISCUSSIONBOARD with GROUP and MEMBERSHIP (exact): group conferences and forums, archives,
-- messages (threads and archive remapped) with their attachments, and the users' forum settings.
CREATE OR REPLACE PROCEDURE group_conference_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('conference_main', 'groups_pk1', 'GROUPS', 'CONFERENCE_MAIN', p_session_id);
  CALL move_cloned_rows('conference_main', 'CONFERENCE_MAIN', 'crsmain_pk1', p_tgt_crsmain_pk1, p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_forum_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('forum_main', 'confmain_pk1', 'CONFERENCE_MAIN', 'FORUM_MAIN',
                              'EXISTS (SELECT 1 FROM conference_main c WHERE c.pk1 = t.confmain_pk1 AND c.groups_pk1 IS NOT NULL)', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_forum_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('forum_main', 'confmain_pk1', 'CONFERENCE_MAIN', 'FORUM_MAIN',
                              'EXISTS (SELECT 1 FROM conference_main c WHERE c.pk1 = t.confmain_pk1 AND c.groups_pk1 IS NULL)', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_archive_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('archive_main', 'ARCHIVE_MAIN', 'IS NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_archive_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('archive_main', 'ARCHIVE_MAIN', 'IS NOT NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_msg_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('msg_main', 'MSG_MAIN', 'IS NULL', p_session_id);
  CALL remap_cloned_column('msg_main', 'MSG_MAIN', 'msgmain_pk1', 'MSG_MAIN', p_session_id);
  CALL remap_cloned_column('msg_main', 'MSG_MAIN', 'archmain_pk1', 'ARCHIVE_MAIN', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_msg_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('msg_main', 'MSG_MAIN', 'IS NOT NULL', p_session_id);
  CALL remap_cloned_column('msg_main', 'MSG_MAIN', 'msgmain_pk1', 'MSG_MAIN', p_session_id);
  CALL remap_cloned_column('msg_main', 'MSG_MAIN', 'archmain_pk1', 'ARCHIVE_MAIN', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_msg_attachment_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_message_attachments('IS NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_msg_attachment_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_message_attachments('IS NOT NULL', p_session_id);
END //
-- DISCUSSION_BOARD with MEMBERSHIP but not MEMBERSHIP_EXACT: only the messages that start a
-- thread (no parent message, in no archive) are copied, with their attachments.
CREATE OR REPLACE PROCEDURE course_msg_main_seed_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_seed_messages('IS NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_msg_main_seed_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_seed_messages('IS NOT NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE course_msg_attachment_seed_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_message_attachments('IS NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE group_msg_attachment_seed_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_message_attachments('IS NOT NULL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE clone_seed_messages(IN p_group_test VARCHAR(16), IN p_session VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('msg_main', 'forummain_pk1', 'FORUM_MAIN', 'MSG_MAIN',
                              CONCAT('t.msgmain_pk1 IS NULL AND t.archmain_pk1 IS NULL AND EXISTS (SELECT 1 FROM forum_main f JOIN conference_main c ON c.pk1 = f.confmain_pk1 WHERE f.pk1 = t.forummain_pk1 AND c.groups_pk1 ',
                                     IF(p_group_test = 'IS NULL', 'IS NULL', 'IS NOT NULL'), ')'), p_session);
END //
CREATE OR REPLACE PROCEDURE user_forum_settings_c_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('user_forum_settings', 'USER_FORUM_SETTINGS', 'IS NULL', p_session_id);
  CALL remap_cloned_column('user_forum_settings', 'USER_FORUM_SETTINGS', 'last_msgmain_pk1', 'MSG_MAIN', p_session_id);
END //
CREATE OR REPLACE PROCEDURE user_forum_settings_g_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_forum_children('user_forum_settings', 'USER_FORUM_SETTINGS', 'IS NOT NULL', p_session_id);
  CALL remap_cloned_column('user_forum_settings', 'USER_FORUM_SETTINGS', 'last_msgmain_pk1', 'MSG_MAIN', p_session_id);
END //
-- Copies the rows of p_table (forummain_pk1) of the forums this session copied, of course
-- conferences (p_group_test 'IS NULL') or of group conferences ('IS NOT NULL').
CREATE OR REPLACE PROCEDURE clone_forum_children(IN p_table VARCHAR(64), IN p_map_name VARCHAR(64), IN p_group_test VARCHAR(16), IN p_session VARCHAR(64))
BEGIN
  CALL clone_child_rows_where(p_table, 'forummain_pk1', 'FORUM_MAIN', p_map_name,
                              CONCAT('EXISTS (SELECT 1 FROM forum_main f JOIN conference_main c ON c.pk1 = f.confmain_pk1 WHERE f.pk1 = t.forummain_pk1 AND c.groups_pk1 ',
                                     IF(p_group_test = 'IS NULL', 'IS NULL', 'IS NOT NULL'), ')'), p_session);
END //
CREATE OR REPLACE PROCEDURE clone_message_attachments(IN p_group_test VARCHAR(16), IN p_session VARCHAR(64))
BEGIN
  CALL clone_child_rows_where('msg_attachment', 'msgmain_pk1', 'MSG_MAIN', 'MSG_ATTACHMENT',
                              CONCAT('EXISTS (SELECT 1 FROM msg_main g JOIN forum_main f ON f.pk1 = g.forummain_pk1 JOIN conference_main c ON c.pk1 = f.confmain_pk1 WHERE g.pk1 = t.msgmain_pk1 AND c.groups_pk1 ',
                                     IF(p_group_test = 'IS NULL', 'IS NULL', 'IS NOT NULL'), ')'), p_session);
END //

-- GRADEBOOK with MEMBERSHIP and GRADES: grades of the copied members in the copied columns, the
-- results and attempts behind them, and the attempts' files.
CREATE OR REPLACE PROCEDURE gradebook_grade_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('gradebook_grade', 'gradebook_main_pk1', 'GRADEBOOK_MAIN', 'GRADEBOOK_GRADE', p_session_id);
  CALL remap_cloned_column('gradebook_grade', 'GRADEBOOK_GRADE', 'course_users_pk1', 'COURSE_USERS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE qti_result_data_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('qti_result_data', 'qti_asi_data_pk1', 'QTI_ASI_DATA', 'QTI_RESULT_DATA', p_session_id);
  CALL remap_cloned_column('qti_result_data', 'QTI_RESULT_DATA', 'parent_pk1', 'QTI_RESULT_DATA', p_session_id);
END //
CREATE OR REPLACE PROCEDURE attempt_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('attempt', 'gradebook_grade_pk1', 'GRADEBOOK_GRADE', 'ATTEMPT', p_session_id);
  CALL remap_cloned_column('attempt', 'ATTEMPT', 'qti_result_data_pk1', 'QTI_RESULT_DATA', p_session_id);
END //
CREATE OR REPLACE PROCEDURE files_af_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_files_of('attempt_files', 'attempt_pk1', 'ATTEMPT', p_session_id);
END //
CREATE OR REPLACE PROCEDURE attempt_files_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('attempt_files', 'attempt_pk1', 'ATTEMPT', 'ATTEMPT_FILES', p_session_id);
  CALL remap_cloned_column('attempt_files', 'ATTEMPT_FILES', 'files_pk1', 'FILES', p_session_id);
END //

-- ALL: the availability rules of the copied content items with their criteria and access lists,
-- and the review marks of the content items.
CREATE OR REPLACE PROCEDURE course_contents_reviewed_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('course_contents_reviewed', 'course_contents_pk1', 'COURSE_CONTENTS', 'COURSE_CONTENTS_REVIEWED', p_session_id);
END //
CREATE OR REPLACE PROCEDURE avl_rule_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('avl_rule', 'course_contents_pk1', 'COURSE_CONTENTS', 'AVL_RULE', p_session_id);
END //
CREATE OR REPLACE PROCEDURE avl_crit_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('avl_crit', 'avl_rule_pk1', 'AVL_RULE', 'AVL_CRIT', p_session_id);
  CALL remap_cloned_column('avl_crit', 'AVL_CRIT', 'reviewed_content_pk1', 'COURSE_CONTENTS', p_session_id);
  CALL remap_cloned_column('avl_crit', 'AVL_CRIT', 'gradebook_main_pk1', 'GRADEBOOK_MAIN', p_session_id);
END //
CREATE OR REPLACE PROCEDURE avl_crit_acl_group_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('avl_crit_acl_group', 'avl_crit_pk1', 'AVL_CRIT', 'AVL_CRIT_ACL_GROUP', p_session_id);
  CALL remap_cloned_column('avl_crit_acl_group', 'AVL_CRIT_ACL_GROUP', 'groups_pk1', 'GROUPS', p_session_id);
END //
CREATE OR REPLACE PROCEDURE avl_crit_acl_portal_role_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('avl_crit_acl_portal_role', 'avl_crit_pk1', 'AVL_CRIT', 'AVL_CRIT_ACL_PORTAL_ROLE', p_session_id);
END //
CREATE OR REPLACE PROCEDURE avl_crit_acl_user_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('avl_crit_acl_user', 'avl_crit_pk1', 'AVL_CRIT', 'AVL_CRIT_ACL_USER', p_session_id);
END //

-- Course menu reconciliation (CourseCorrectionCloneOperator, reconcile flag): moves one menu entry
-- to the given position, shifting the entries of its course between.
CREATE OR REPLACE PROCEDURE reposition_course_toc(IN p_course_toc_pk1 INT, IN p_new_position INT)
BEGIN
  DECLARE v_course INT;
  DECLARE v_old INT;
  SELECT crsmain_pk1, position INTO v_course, v_old FROM course_toc WHERE pk1 = p_course_toc_pk1;
  IF v_old IS NULL OR v_old > p_new_position THEN
    UPDATE course_toc SET position = position + 1
     WHERE crsmain_pk1 = v_course AND pk1 <> p_course_toc_pk1 AND position >= p_new_position AND (v_old IS NULL OR position < v_old);
  ELSEIF v_old < p_new_position THEN
    UPDATE course_toc SET position = position - 1
     WHERE crsmain_pk1 = v_course AND pk1 <> p_course_toc_pk1 AND position > v_old AND position <= p_new_position;
  END IF;
  UPDATE course_toc SET position = p_new_position WHERE pk1 = p_course_toc_pk1;
END //

-- GRADEBOOK: the target's own gradebook is emptied first (GradebookCloneOperator), then the source's
-- settings, types, translators with their symbols and columns are copied, columns pointing at the
-- copied types, translators, assessments and content items.
CREATE OR REPLACE PROCEDURE cleanup_dst_gradebook(IN p_crsmain_pk1 INT)
BEGIN
  DELETE s FROM gradebook_symbol s JOIN gradebook_translator t ON t.pk1 = s.gradebook_translator_pk1 WHERE t.crsmain_pk1 = p_crsmain_pk1;
  DELETE FROM gradebook_main WHERE crsmain_pk1 = p_crsmain_pk1;
  DELETE FROM gradebook_translator WHERE crsmain_pk1 = p_crsmain_pk1;
  DELETE FROM gradebook_type WHERE crsmain_pk1 = p_crsmain_pk1;
  DELETE FROM gradebook_settings WHERE crsmain_pk1 = p_crsmain_pk1;
END //
CREATE OR REPLACE PROCEDURE gradebook_symbol_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_child_rows('gradebook_symbol', 'gradebook_translator_pk1', 'GRADEBOOK_TRANSLATOR', 'GRADEBOOK_SYMBOL', p_session_id);
END //
CREATE OR REPLACE PROCEDURE gradebook_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows('gradebook_main', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, p_session_id);
  CALL remap_cloned_column('gradebook_main', 'GRADEBOOK_MAIN', 'gradebook_type_pk1', 'GRADEBOOK_TYPE', p_session_id);
  CALL remap_cloned_column('gradebook_main', 'GRADEBOOK_MAIN', 'gradebook_translator_pk1', 'GRADEBOOK_TRANSLATOR', p_session_id);
  CALL remap_cloned_column('gradebook_main', 'GRADEBOOK_MAIN', 'qti_asi_data_pk1', 'QTI_ASI_DATA', p_session_id);
  CALL remap_cloned_column('gradebook_main', 'GRADEBOOK_MAIN', 'course_contents_pk1', 'COURSE_CONTENTS', p_session_id);
END //
DELIMITER ;

-- Chalk titles (part 009): installed third-party tool bundles of courses, their providers, views,
-- properties, resources, tools, plug-ins and the FERPA/privacy settings handed to providers.
CREATE OR REPLACE TABLE chalk_title (
  pk1 INT NOT NULL AUTO_INCREMENT,
  version VARCHAR(64) DEFAULT NULL,
  expires DATETIME DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_provider (
  pk1 INT NOT NULL AUTO_INCREMENT,
  provider_uid VARCHAR(255) NOT NULL,
  display_name VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_title_view (
  pk1 INT NOT NULL AUTO_INCREMENT,
  title_pk1 INT NOT NULL,
  provider_pk1 INT NOT NULL,
  code VARCHAR(255) DEFAULT NULL,
  application VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_provider_property (
  pk1 INT NOT NULL AUTO_INCREMENT,
  view_pk1 INT NOT NULL,
  property_name VARCHAR(255) DEFAULT NULL,
  property_value TEXT DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_provider_resource (
  pk1 INT NOT NULL AUTO_INCREMENT,
  title_pk1 INT NOT NULL,
  provider_pk1 INT NOT NULL,
  view_pk1 INT NOT NULL,
  resource_uid VARCHAR(255) DEFAULT NULL,
  url TEXT DEFAULT NULL,
  isProtected CHAR(1) DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_provider_host (
  pk1 INT NOT NULL AUTO_INCREMENT,
  title_pk1 INT NOT NULL,
  provider_pk1 INT NOT NULL,
  hostname VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_tool (
  pk1 INT NOT NULL AUTO_INCREMENT,
  view_pk1 INT NOT NULL,
  resource_uid VARCHAR(255) DEFAULT NULL,
  internal_handle VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_plugin (
  pk1 INT NOT NULL AUTO_INCREMENT,
  plugin_uid VARCHAR(255) DEFAULT NULL,
  name VARCHAR(255) DEFAULT NULL,
  url TEXT DEFAULT NULL,
  description TEXT DEFAULT NULL,
  view_pk1 INT NOT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_plugin_download (
  plugin_pk1 INT NOT NULL,
  status INT DEFAULT NULL,
  message TEXT DEFAULT NULL,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (plugin_pk1)
);
CREATE OR REPLACE TABLE chalk_install (
  pk1 INT NOT NULL AUTO_INCREMENT,
  course_pk1 INT NOT NULL,
  status INT DEFAULT 0,
  message TEXT DEFAULT NULL,
  datafile TEXT DEFAULT NULL,
  logfile TEXT DEFAULT NULL,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  host VARCHAR(255) DEFAULT NULL,
  title_pk1 INT DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_ferpa (
  pk1 INT NOT NULL AUTO_INCREMENT,
  users_pk1 INT NOT NULL,
  crsmain_pk1 INT NOT NULL,
  modified_dt DATETIME DEFAULT CURRENT_TIMESTAMP,
  permissions INT DEFAULT NULL,
  PRIMARY KEY (pk1)
);
CREATE OR REPLACE TABLE chalk_privacy (
  crsmain_pk1 INT NOT NULL,
  user_pk1 INT DEFAULT NULL,
  student_auth VARCHAR(255) DEFAULT NULL,
  instructor_notice VARCHAR(255) DEFAULT NULL,
  modified_dt DATETIME DEFAULT CURRENT_TIMESTAMP
);

DELIMITER //
CREATE OR REPLACE PROCEDURE chalk_title_cr(IN p_version VARCHAR(64), IN p_expires DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_title (version, expires) VALUES (p_version, p_expires);
  SET p_pk1 = LAST_INSERT_ID();
END //
-- Removes a title with everything installed for it.
CREATE OR REPLACE PROCEDURE chalk_title_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM chalk_plugin_download WHERE plugin_pk1 IN
    (SELECT p.pk1 FROM chalk_plugin p JOIN chalk_title_view v ON v.pk1 = p.view_pk1 WHERE v.title_pk1 = p_pk1);
  DELETE FROM chalk_plugin WHERE view_pk1 IN (SELECT pk1 FROM chalk_title_view WHERE title_pk1 = p_pk1);
  DELETE FROM chalk_tool WHERE view_pk1 IN (SELECT pk1 FROM chalk_title_view WHERE title_pk1 = p_pk1);
  DELETE FROM chalk_provider_property WHERE view_pk1 IN (SELECT pk1 FROM chalk_title_view WHERE title_pk1 = p_pk1);
  DELETE FROM chalk_provider_resource WHERE title_pk1 = p_pk1;
  DELETE FROM chalk_provider_host WHERE title_pk1 = p_pk1;
  DELETE FROM chalk_title_view WHERE title_pk1 = p_pk1;
  UPDATE chalk_install SET title_pk1 = NULL WHERE title_pk1 = p_pk1;
  DELETE FROM chalk_title WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE chalk_provider_cr(IN p_provider_uid VARCHAR(255), IN p_display_name VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_provider (provider_uid, display_name) VALUES (p_provider_uid, p_display_name);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_title_view_cr(IN p_title_pk1 INT, IN p_provider_pk1 INT, IN p_code VARCHAR(255), IN p_application VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_title_view (title_pk1, provider_pk1, code, application) VALUES (p_title_pk1, p_provider_pk1, p_code, p_application);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_provider_property_cr(IN p_view_pk1 INT, IN p_property_name VARCHAR(255), IN p_property_value TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_provider_property (view_pk1, property_name, property_value) VALUES (p_view_pk1, p_property_name, p_property_value);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_provider_resource_cr(IN p_title_pk1 INT, IN p_provider_pk1 INT, IN p_view_pk1 INT, IN p_resource_uid VARCHAR(255), IN p_url TEXT, IN p_is_protected CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_provider_resource (title_pk1, provider_pk1, view_pk1, resource_uid, url, isProtected)
    VALUES (p_title_pk1, p_provider_pk1, p_view_pk1, p_resource_uid, p_url, p_is_protected);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_provider_host_cr(IN p_title_pk1 INT, IN p_provider_pk1 INT, IN p_hostname VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_provider_host (title_pk1, provider_pk1, hostname) VALUES (p_title_pk1, p_provider_pk1, p_hostname);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_tool_cr(IN p_view_pk1 INT, IN p_resource_uid VARCHAR(255), IN p_internal_handle VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_tool (view_pk1, resource_uid, internal_handle) VALUES (p_view_pk1, p_resource_uid, p_internal_handle);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_plugin_cr(IN p_plugin_uid VARCHAR(255), IN p_name VARCHAR(255), IN p_url TEXT, IN p_description TEXT, IN p_view_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_plugin (plugin_uid, name, url, description, view_pk1) VALUES (p_plugin_uid, p_name, p_url, p_description, p_view_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_plugin_download_cr(IN p_plugin_pk1 INT, IN p_status INT)
BEGIN
  INSERT INTO chalk_plugin_download (plugin_pk1, status) VALUES (p_plugin_pk1, p_status);
END //
CREATE OR REPLACE PROCEDURE chalk_install_cr(IN p_course_pk1 INT, IN p_datafile TEXT, IN p_logfile TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO chalk_install (course_pk1, datafile, logfile, status) VALUES (p_course_pk1, p_datafile, p_logfile, 0);
  SET p_pk1 = LAST_INSERT_ID();
END //
-- Hands the oldest waiting install request (status 0) to the given host and marks it running
-- (status 1); p_pk1 is NULL when none waits.
CREATE OR REPLACE PROCEDURE chalk_install_pop(IN p_host VARCHAR(255), OUT p_pk1 INT, OUT p_course_pk1 INT, OUT p_datafile TEXT, OUT p_logfile TEXT, OUT p_dtcreated DATETIME, OUT p_status INT)
BEGIN
  SET p_pk1 = (SELECT pk1 FROM chalk_install WHERE status = 0 ORDER BY dtcreated, pk1 LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    UPDATE chalk_install SET status = 1, host = p_host WHERE pk1 = p_pk1;
    SELECT course_pk1, datafile, logfile, dtcreated, status INTO p_course_pk1, p_datafile, p_logfile, p_dtcreated, p_status
      FROM chalk_install WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE chalk_ferpa_cr(IN p_crsmain_pk1 INT, IN p_users_pk1 INT, IN p_permissions INT, OUT p_modified_dt DATETIME, OUT p_pk1 INT)
BEGIN
  SET p_modified_dt = NOW();
  INSERT INTO chalk_ferpa (crsmain_pk1, users_pk1, permissions, modified_dt) VALUES (p_crsmain_pk1, p_users_pk1, p_permissions, p_modified_dt);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE chalk_privacy_cr(IN p_crsmain_pk1 INT, IN p_user_pk1 INT, IN p_student_auth VARCHAR(255), IN p_instructor_notice VARCHAR(255), OUT p_modified_dt DATETIME)
BEGIN
  SET p_modified_dt = NOW();
  INSERT INTO chalk_privacy (crsmain_pk1, user_pk1, student_auth, instructor_notice, modified_dt)
    VALUES (p_crsmain_pk1, p_user_pk1, p_student_auth, p_instructor_notice, p_modified_dt);
END //
-- A new course starts with the course tools of the chalk applications turned off.
CREATE OR REPLACE PROCEDURE chalk_course_create(IN p_crsmain_pk1 INT)
BEGIN
  UPDATE course_navigation_item SET enabled_ind = 'N'
   WHERE crsmain_pk1 = p_crsmain_pk1
     AND internal_handle IN (SELECT internal_handle FROM navigation_item WHERE application LIKE 'chalk\_%');
END //
-- Turns off, in every course, the course tools of a chalk application.
CREATE OR REPLACE PROCEDURE chalk_hide_app(IN p_application VARCHAR(255), IN p_label VARCHAR(255))
BEGIN
  UPDATE course_navigation_item SET enabled_ind = 'N'
   WHERE internal_handle IN (SELECT internal_handle FROM navigation_item WHERE application = p_application);
END //
DELIMITER ;

-- Snapshot integration procedures of the admin persisters (AdminInsert/Save/Update/Remove-
-- ProcedureQuery, SnapshotProcedureQuery, SessionProcedureQuery, SnapshotRemoveProcedureQuery).
-- Parameters are positional, in the order those queries build them from the persisters' DbMaps:
-- p_<column> values, f_<column> dirty flags (1 = set the column), the object's key as batch uids,
-- the data source by batch uid (else by pk1, else SYSTEM), and the output p_pk1. RowStatus codes
-- are those of AdminObjectDbMap (0 enabled, 2 disabled), RecStatus 3 is DELETE.
-- A snapshot session (start_<t>_integration) notes its data source in tmp_<t>_keys, each
-- process_<t>_integration notes the row it saved, and end_<t>_integration disables the rows of
-- that data source the feed did not name; DSM PURGE_SESSION empties these tables.

-- Course and organization categories (CourseCategoryPersisterDbMap, OrganizationCategoryPersisterDbMap);
-- the parent category is gatewaycat_pk1 / commcat_pk1 as the loaders join them.
CREATE OR REPLACE TABLE gateway_categories (
  pk1 INT NOT NULL AUTO_INCREMENT,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  batch_uid VARCHAR(256) NOT NULL,
  title TEXT,
  frontpage_ind CHAR(1) DEFAULT 'N',
  available_ind CHAR(1) DEFAULT 'Y',
  gatewaycat_pk1 INT DEFAULT NULL,
  data_src_pk1 INT DEFAULT 1,
  row_status INT DEFAULT 0,
  PRIMARY KEY (pk1),
  UNIQUE KEY gateway_categories_batch_uid (batch_uid)
);
CREATE OR REPLACE TABLE community_categories (
  pk1 INT NOT NULL AUTO_INCREMENT,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  batch_uid VARCHAR(256) NOT NULL,
  title TEXT,
  frontpage_ind CHAR(1) DEFAULT 'N',
  available_ind CHAR(1) DEFAULT 'Y',
  commcat_pk1 INT DEFAULT NULL,
  data_src_pk1 INT DEFAULT 1,
  row_status INT DEFAULT 0,
  PRIMARY KEY (pk1),
  UNIQUE KEY community_categories_batch_uid (batch_uid)
);

-- Portal role memberships carry their data source and change date (PortalRoleMembershipPersisterDbMap,
-- DataSourceDbLoader's counts).
ALTER TABLE user_roles ADD COLUMN IF NOT EXISTS data_src_pk1 INT DEFAULT 1,
  ADD COLUMN IF NOT EXISTS dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP;
-- Memberships carry their change date too (EnrollmentDbMap, the DSM's disable and purge by date).
ALTER TABLE course_users ADD COLUMN IF NOT EXISTS dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP;

-- Snapshot session tables (DataSourceDbPersister.purgeSnapshotSessions names them).
CREATE OR REPLACE TABLE tmp_user_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_user_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_course_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_course_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_cu_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_cu_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_gc_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_gc_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_gcc_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_gcc_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_cc_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_cc_keys_session (session_id));
CREATE OR REPLACE TABLE tmp_ccc_badpk1 (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_ccc_badpk1_session (session_id));
CREATE OR REPLACE TABLE tmp_userrole_keys (session_id VARCHAR(64) NOT NULL, data_src_pk1 INT, pk1 INT, KEY tmp_userrole_keys_session (session_id));

DELIMITER //
-- users (user)
CREATE OR REPLACE PROCEDURE insert_user_proc(IN p_institution_roles_pk1 INT, IN p_system_role VARCHAR(64), IN p_user_id TEXT, IN p_passwd TEXT, IN p_firstname TEXT, IN p_middlename TEXT, IN p_lastname TEXT, IN p_gender VARCHAR(64), IN p_educ_level VARCHAR(64), IN p_birthdate DATETIME, IN p_last_login_date DATETIME, IN p_title TEXT, IN p_student_id TEXT, IN p_email TEXT, IN p_job_title TEXT, IN p_department TEXT, IN p_company TEXT, IN p_street_1 TEXT, IN p_street_2 TEXT, IN p_city TEXT, IN p_state TEXT, IN p_zip_code TEXT, IN p_country TEXT, IN p_b_phone_1 TEXT, IN p_b_phone_2 TEXT, IN p_h_phone_1 TEXT, IN p_h_phone_2 TEXT, IN p_m_phone TEXT, IN p_b_fax TEXT, IN p_h_fax TEXT, IN p_webpage TEXT, IN p_settings TEXT, IN p_locale TEXT, IN p_cdromdrive_mac TEXT, IN p_cdromdrive_pc TEXT, IN p_public_ind CHAR(1), IN p_address_ind CHAR(1), IN p_phone_ind CHAR(1), IN p_work_ind CHAR(1), IN p_email_ind CHAR(1), IN p_available_ind CHAR(1), IN p_card_number TEXT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  SET p_pk1 = (SELECT pk1 FROM users WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK2) violated, the users row exists already';
  ELSEIF EXISTS (SELECT 1 FROM users WHERE user_id = p_user_id) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK1) violated, another users row has the user_id';
  END IF;
  INSERT INTO users (batch_uid, institution_roles_pk1, system_role, user_id, passwd, firstname, middlename, lastname, gender, educ_level, birthdate, last_login_date, title, student_id, email, job_title, department, company, street_1, street_2, city, state, zip_code, country, b_phone_1, b_phone_2, h_phone_1, h_phone_2, m_phone, b_fax, h_fax, webpage, settings, locale, cdromdrive_mac, cdromdrive_pc, public_ind, address_ind, phone_ind, work_ind, email_ind, available_ind, card_number, row_status, data_src_pk1)
    VALUES (p_batch_uid, p_institution_roles_pk1, p_system_role, p_user_id, p_passwd, p_firstname, p_middlename, p_lastname, p_gender, p_educ_level, p_birthdate, p_last_login_date, p_title, p_student_id, p_email, p_job_title, p_department, p_company, p_street_1, p_street_2, p_city, p_state, p_zip_code, p_country, p_b_phone_1, p_b_phone_2, p_h_phone_1, p_h_phone_2, p_m_phone, p_b_fax, p_h_fax, p_webpage, p_settings, p_locale, p_cdromdrive_mac, p_cdromdrive_pc, p_public_ind, p_address_ind, p_phone_ind, p_work_ind, p_email_ind, p_available_ind, p_card_number, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
  INSERT INTO portal_viewer (users_pk1, portal_viewer_type) VALUES (p_pk1, 'U');
END //
CREATE OR REPLACE PROCEDURE save_user_proc(IN p_institution_roles_pk1 INT, IN f_institution_roles_pk1 INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_system_role VARCHAR(64), IN f_system_role INT, IN p_user_id TEXT, IN f_user_id INT, IN p_passwd TEXT, IN f_passwd INT, IN p_firstname TEXT, IN f_firstname INT, IN p_middlename TEXT, IN f_middlename INT, IN p_lastname TEXT, IN f_lastname INT, IN p_gender VARCHAR(64), IN f_gender INT, IN p_educ_level VARCHAR(64), IN f_educ_level INT, IN p_birthdate DATETIME, IN f_birthdate INT, IN p_last_login_date DATETIME, IN f_last_login_date INT, IN p_title TEXT, IN f_title INT, IN p_student_id TEXT, IN f_student_id INT, IN p_email TEXT, IN f_email INT, IN p_job_title TEXT, IN f_job_title INT, IN p_department TEXT, IN f_department INT, IN p_company TEXT, IN f_company INT, IN p_street_1 TEXT, IN f_street_1 INT, IN p_street_2 TEXT, IN f_street_2 INT, IN p_city TEXT, IN f_city INT, IN p_state TEXT, IN f_state INT, IN p_zip_code TEXT, IN f_zip_code INT, IN p_country TEXT, IN f_country INT, IN p_b_phone_1 TEXT, IN f_b_phone_1 INT, IN p_b_phone_2 TEXT, IN f_b_phone_2 INT, IN p_h_phone_1 TEXT, IN f_h_phone_1 INT, IN p_h_phone_2 TEXT, IN f_h_phone_2 INT, IN p_m_phone TEXT, IN f_m_phone INT, IN p_b_fax TEXT, IN f_b_fax INT, IN p_h_fax TEXT, IN f_h_fax INT, IN p_webpage TEXT, IN f_webpage INT, IN p_settings TEXT, IN f_settings INT, IN p_locale TEXT, IN f_locale INT, IN p_cdromdrive_mac TEXT, IN f_cdromdrive_mac INT, IN p_cdromdrive_pc TEXT, IN f_cdromdrive_pc INT, IN p_public_ind CHAR(1), IN f_public_ind INT, IN p_address_ind CHAR(1), IN f_address_ind INT, IN p_phone_ind CHAR(1), IN f_phone_ind INT, IN p_work_ind CHAR(1), IN f_work_ind INT, IN p_email_ind CHAR(1), IN f_email_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_card_number TEXT, IN f_card_number INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  SET p_pk1 = (SELECT pk1 FROM users WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL AND EXISTS (SELECT 1 FROM users WHERE user_id = p_user_id) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK1) violated, another users row has the user_id';
  ELSEIF p_pk1 IS NULL THEN
    INSERT INTO users (batch_uid, institution_roles_pk1, system_role, user_id, passwd, firstname, middlename, lastname, gender, educ_level, birthdate, last_login_date, title, student_id, email, job_title, department, company, street_1, street_2, city, state, zip_code, country, b_phone_1, b_phone_2, h_phone_1, h_phone_2, m_phone, b_fax, h_fax, webpage, settings, locale, cdromdrive_mac, cdromdrive_pc, public_ind, address_ind, phone_ind, work_ind, email_ind, available_ind, card_number, row_status, data_src_pk1)
      VALUES (p_batch_uid, p_institution_roles_pk1, p_system_role, p_user_id, p_passwd, p_firstname, p_middlename, p_lastname, p_gender, p_educ_level, p_birthdate, p_last_login_date, p_title, p_student_id, p_email, p_job_title, p_department, p_company, p_street_1, p_street_2, p_city, p_state, p_zip_code, p_country, p_b_phone_1, p_b_phone_2, p_h_phone_1, p_h_phone_2, p_m_phone, p_b_fax, p_h_fax, p_webpage, p_settings, p_locale, p_cdromdrive_mac, p_cdromdrive_pc, p_public_ind, p_address_ind, p_phone_ind, p_work_ind, p_email_ind, p_available_ind, p_card_number, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
    INSERT INTO portal_viewer (users_pk1, portal_viewer_type) VALUES (p_pk1, 'U');
  ELSEIF f_new_batch_uid = 1 AND EXISTS (SELECT 1 FROM users WHERE batch_uid = p_new_batch_uid AND pk1 <> p_pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK2) violated, another users row has the new batch_uid';
  ELSE
    UPDATE users SET institution_roles_pk1 = IF(f_institution_roles_pk1 = 1, p_institution_roles_pk1, institution_roles_pk1),
      system_role = IF(f_system_role = 1, p_system_role, system_role),
      user_id = IF(f_user_id = 1, p_user_id, user_id),
      passwd = IF(f_passwd = 1, p_passwd, passwd),
      firstname = IF(f_firstname = 1, p_firstname, firstname),
      middlename = IF(f_middlename = 1, p_middlename, middlename),
      lastname = IF(f_lastname = 1, p_lastname, lastname),
      gender = IF(f_gender = 1, p_gender, gender),
      educ_level = IF(f_educ_level = 1, p_educ_level, educ_level),
      birthdate = IF(f_birthdate = 1, p_birthdate, birthdate),
      last_login_date = IF(f_last_login_date = 1, p_last_login_date, last_login_date),
      title = IF(f_title = 1, p_title, title),
      student_id = IF(f_student_id = 1, p_student_id, student_id),
      email = IF(f_email = 1, p_email, email),
      job_title = IF(f_job_title = 1, p_job_title, job_title),
      department = IF(f_department = 1, p_department, department),
      company = IF(f_company = 1, p_company, company),
      street_1 = IF(f_street_1 = 1, p_street_1, street_1),
      street_2 = IF(f_street_2 = 1, p_street_2, street_2),
      city = IF(f_city = 1, p_city, city),
      state = IF(f_state = 1, p_state, state),
      zip_code = IF(f_zip_code = 1, p_zip_code, zip_code),
      country = IF(f_country = 1, p_country, country),
      b_phone_1 = IF(f_b_phone_1 = 1, p_b_phone_1, b_phone_1),
      b_phone_2 = IF(f_b_phone_2 = 1, p_b_phone_2, b_phone_2),
      h_phone_1 = IF(f_h_phone_1 = 1, p_h_phone_1, h_phone_1),
      h_phone_2 = IF(f_h_phone_2 = 1, p_h_phone_2, h_phone_2),
      m_phone = IF(f_m_phone = 1, p_m_phone, m_phone),
      b_fax = IF(f_b_fax = 1, p_b_fax, b_fax),
      h_fax = IF(f_h_fax = 1, p_h_fax, h_fax),
      webpage = IF(f_webpage = 1, p_webpage, webpage),
      settings = IF(f_settings = 1, p_settings, settings),
      locale = IF(f_locale = 1, p_locale, locale),
      cdromdrive_mac = IF(f_cdromdrive_mac = 1, p_cdromdrive_mac, cdromdrive_mac),
      cdromdrive_pc = IF(f_cdromdrive_pc = 1, p_cdromdrive_pc, cdromdrive_pc),
      public_ind = IF(f_public_ind = 1, p_public_ind, public_ind),
      address_ind = IF(f_address_ind = 1, p_address_ind, address_ind),
      phone_ind = IF(f_phone_ind = 1, p_phone_ind, phone_ind),
      work_ind = IF(f_work_ind = 1, p_work_ind, work_ind),
      email_ind = IF(f_email_ind = 1, p_email_ind, email_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      card_number = IF(f_card_number = 1, p_card_number, card_number),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_user_proc(IN p_institution_roles_pk1 INT, IN f_institution_roles_pk1 INT, IN p_system_role VARCHAR(64), IN f_system_role INT, IN p_user_id TEXT, IN f_user_id INT, IN p_passwd TEXT, IN f_passwd INT, IN p_firstname TEXT, IN f_firstname INT, IN p_middlename TEXT, IN f_middlename INT, IN p_lastname TEXT, IN f_lastname INT, IN p_gender VARCHAR(64), IN f_gender INT, IN p_educ_level VARCHAR(64), IN f_educ_level INT, IN p_birthdate DATETIME, IN f_birthdate INT, IN p_last_login_date DATETIME, IN f_last_login_date INT, IN p_title TEXT, IN f_title INT, IN p_student_id TEXT, IN f_student_id INT, IN p_email TEXT, IN f_email INT, IN p_job_title TEXT, IN f_job_title INT, IN p_department TEXT, IN f_department INT, IN p_company TEXT, IN f_company INT, IN p_street_1 TEXT, IN f_street_1 INT, IN p_street_2 TEXT, IN f_street_2 INT, IN p_city TEXT, IN f_city INT, IN p_state TEXT, IN f_state INT, IN p_zip_code TEXT, IN f_zip_code INT, IN p_country TEXT, IN f_country INT, IN p_b_phone_1 TEXT, IN f_b_phone_1 INT, IN p_b_phone_2 TEXT, IN f_b_phone_2 INT, IN p_h_phone_1 TEXT, IN f_h_phone_1 INT, IN p_h_phone_2 TEXT, IN f_h_phone_2 INT, IN p_m_phone TEXT, IN f_m_phone INT, IN p_b_fax TEXT, IN f_b_fax INT, IN p_h_fax TEXT, IN f_h_fax INT, IN p_webpage TEXT, IN f_webpage INT, IN p_settings TEXT, IN f_settings INT, IN p_locale TEXT, IN f_locale INT, IN p_cdromdrive_mac TEXT, IN f_cdromdrive_mac INT, IN p_cdromdrive_pc TEXT, IN f_cdromdrive_pc INT, IN p_public_ind CHAR(1), IN f_public_ind INT, IN p_address_ind CHAR(1), IN f_address_ind INT, IN p_phone_ind CHAR(1), IN f_phone_ind INT, IN p_work_ind CHAR(1), IN f_work_ind INT, IN p_email_ind CHAR(1), IN f_email_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_card_number TEXT, IN f_card_number INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  SET p_pk1 = (SELECT pk1 FROM users WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The users row does not exist';
  ELSEIF f_new_batch_uid = 1 AND EXISTS (SELECT 1 FROM users WHERE batch_uid = p_new_batch_uid AND pk1 <> p_pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK2) violated, another users row has the new batch_uid';
  END IF;
  UPDATE users SET institution_roles_pk1 = IF(f_institution_roles_pk1 = 1, p_institution_roles_pk1, institution_roles_pk1),
      system_role = IF(f_system_role = 1, p_system_role, system_role),
      user_id = IF(f_user_id = 1, p_user_id, user_id),
      passwd = IF(f_passwd = 1, p_passwd, passwd),
      firstname = IF(f_firstname = 1, p_firstname, firstname),
      middlename = IF(f_middlename = 1, p_middlename, middlename),
      lastname = IF(f_lastname = 1, p_lastname, lastname),
      gender = IF(f_gender = 1, p_gender, gender),
      educ_level = IF(f_educ_level = 1, p_educ_level, educ_level),
      birthdate = IF(f_birthdate = 1, p_birthdate, birthdate),
      last_login_date = IF(f_last_login_date = 1, p_last_login_date, last_login_date),
      title = IF(f_title = 1, p_title, title),
      student_id = IF(f_student_id = 1, p_student_id, student_id),
      email = IF(f_email = 1, p_email, email),
      job_title = IF(f_job_title = 1, p_job_title, job_title),
      department = IF(f_department = 1, p_department, department),
      company = IF(f_company = 1, p_company, company),
      street_1 = IF(f_street_1 = 1, p_street_1, street_1),
      street_2 = IF(f_street_2 = 1, p_street_2, street_2),
      city = IF(f_city = 1, p_city, city),
      state = IF(f_state = 1, p_state, state),
      zip_code = IF(f_zip_code = 1, p_zip_code, zip_code),
      country = IF(f_country = 1, p_country, country),
      b_phone_1 = IF(f_b_phone_1 = 1, p_b_phone_1, b_phone_1),
      b_phone_2 = IF(f_b_phone_2 = 1, p_b_phone_2, b_phone_2),
      h_phone_1 = IF(f_h_phone_1 = 1, p_h_phone_1, h_phone_1),
      h_phone_2 = IF(f_h_phone_2 = 1, p_h_phone_2, h_phone_2),
      m_phone = IF(f_m_phone = 1, p_m_phone, m_phone),
      b_fax = IF(f_b_fax = 1, p_b_fax, b_fax),
      h_fax = IF(f_h_fax = 1, p_h_fax, h_fax),
      webpage = IF(f_webpage = 1, p_webpage, webpage),
      settings = IF(f_settings = 1, p_settings, settings),
      locale = IF(f_locale = 1, p_locale, locale),
      cdromdrive_mac = IF(f_cdromdrive_mac = 1, p_cdromdrive_mac, cdromdrive_mac),
      cdromdrive_pc = IF(f_cdromdrive_pc = 1, p_cdromdrive_pc, cdromdrive_pc),
      public_ind = IF(f_public_ind = 1, p_public_ind, public_ind),
      address_ind = IF(f_address_ind = 1, p_address_ind, address_ind),
      phone_ind = IF(f_phone_ind = 1, p_phone_ind, phone_ind),
      work_ind = IF(f_work_ind = 1, p_work_ind, work_ind),
      email_ind = IF(f_email_ind = 1, p_email_ind, email_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      card_number = IF(f_card_number = 1, p_card_number, card_number),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_user_proc(IN p_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  SET p_pk1 = (SELECT pk1 FROM users WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The users row does not exist';
  END IF;
  DELETE FROM portal_viewer WHERE users_pk1 = p_pk1;
  DELETE FROM users WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_user_snap_proc(IN p_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DELETE FROM portal_viewer WHERE users_pk1 IN (SELECT pk1 FROM users WHERE batch_uid = p_batch_uid AND data_src_pk1 = p_data_src_pk1);
  DELETE FROM users WHERE batch_uid = p_batch_uid AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_user_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_user_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_user_integration(IN p_institution_roles_pk1 INT, IN f_institution_roles_pk1 INT, IN p_data_src_pk1 INT, IN p_system_role VARCHAR(64), IN f_system_role INT, IN p_user_id TEXT, IN f_user_id INT, IN p_passwd TEXT, IN f_passwd INT, IN p_firstname TEXT, IN f_firstname INT, IN p_middlename TEXT, IN f_middlename INT, IN p_lastname TEXT, IN f_lastname INT, IN p_gender VARCHAR(64), IN f_gender INT, IN p_educ_level VARCHAR(64), IN f_educ_level INT, IN p_birthdate DATETIME, IN f_birthdate INT, IN p_last_login_date DATETIME, IN f_last_login_date INT, IN p_title TEXT, IN f_title INT, IN p_student_id TEXT, IN f_student_id INT, IN p_email TEXT, IN f_email INT, IN p_job_title TEXT, IN f_job_title INT, IN p_department TEXT, IN f_department INT, IN p_company TEXT, IN f_company INT, IN p_street_1 TEXT, IN f_street_1 INT, IN p_street_2 TEXT, IN f_street_2 INT, IN p_city TEXT, IN f_city INT, IN p_state TEXT, IN f_state INT, IN p_zip_code TEXT, IN f_zip_code INT, IN p_country TEXT, IN f_country INT, IN p_b_phone_1 TEXT, IN f_b_phone_1 INT, IN p_b_phone_2 TEXT, IN f_b_phone_2 INT, IN p_h_phone_1 TEXT, IN f_h_phone_1 INT, IN p_h_phone_2 TEXT, IN f_h_phone_2 INT, IN p_m_phone TEXT, IN f_m_phone INT, IN p_b_fax TEXT, IN f_b_fax INT, IN p_h_fax TEXT, IN f_h_fax INT, IN p_webpage TEXT, IN f_webpage INT, IN p_settings TEXT, IN f_settings INT, IN p_locale TEXT, IN f_locale INT, IN p_cdromdrive_mac TEXT, IN f_cdromdrive_mac INT, IN p_cdromdrive_pc TEXT, IN f_cdromdrive_pc INT, IN p_public_ind CHAR(1), IN f_public_ind INT, IN p_address_ind CHAR(1), IN f_address_ind INT, IN p_phone_ind CHAR(1), IN f_phone_ind INT, IN p_work_ind CHAR(1), IN f_work_ind INT, IN p_email_ind CHAR(1), IN f_email_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_card_number TEXT, IN f_card_number INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_user_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  -- A line refused (23000) still names the row it is for, so the session's end leaves that row enabled.
  DECLARE EXIT HANDLER FOR SQLSTATE '23000'
  BEGIN
    INSERT INTO tmp_user_keys (session_id, data_src_pk1, pk1) SELECT p_session_id, v_ds, pk1 FROM users WHERE batch_uid = p_batch_uid;
    RESIGNAL;
  END;
  IF p_recstatus = '3' THEN
    CALL delete_user_snap_proc(p_batch_uid, v_ds);
  ELSE
    CALL save_user_proc(p_institution_roles_pk1, f_institution_roles_pk1, v_ds, 1, p_system_role, f_system_role, p_user_id, f_user_id, p_passwd, f_passwd, p_firstname, f_firstname, p_middlename, f_middlename, p_lastname, f_lastname, p_gender, f_gender, p_educ_level, f_educ_level, p_birthdate, f_birthdate, p_last_login_date, f_last_login_date, p_title, f_title, p_student_id, f_student_id, p_email, f_email, p_job_title, f_job_title, p_department, f_department, p_company, f_company, p_street_1, f_street_1, p_street_2, f_street_2, p_city, f_city, p_state, f_state, p_zip_code, f_zip_code, p_country, f_country, p_b_phone_1, f_b_phone_1, p_b_phone_2, f_b_phone_2, p_h_phone_1, f_h_phone_1, p_h_phone_2, f_h_phone_2, p_m_phone, f_m_phone, p_b_fax, f_b_fax, p_h_fax, f_h_fax, p_webpage, f_webpage, p_settings, f_settings, p_locale, f_locale, p_cdromdrive_mac, f_cdromdrive_mac, p_cdromdrive_pc, f_cdromdrive_pc, p_public_ind, f_public_ind, p_address_ind, f_address_ind, p_phone_ind, f_phone_ind, p_work_ind, f_work_ind, p_email_ind, f_email_ind, p_available_ind, f_available_ind, p_card_number, f_card_number, p_new_batch_uid, f_new_batch_uid, p_batch_uid, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_user_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_user_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE users SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_user_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_user_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_user_keys WHERE session_id = p_session_id;
END //
-- course_main (course)
CREATE OR REPLACE PROCEDURE insert_course_proc(IN p_buttonstyles_pk1 INT, IN p_cartridge_pk1 INT, IN p_classifications_pk1 INT, IN p_course_name TEXT, IN p_course_id TEXT, IN p_course_desc TEXT, IN p_enroll_option VARCHAR(64), IN p_duration VARCHAR(64), IN p_pace VARCHAR(64), IN p_service_level VARCHAR(64), IN p_abs_limit BIGINT, IN p_soft_limit BIGINT, IN p_upload_limit BIGINT, IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_enroll_start_date DATETIME, IN p_enroll_end_date DATETIME, IN p_days_of_use INT, IN p_fee DOUBLE, IN p_enroll_access_code TEXT, IN p_banner_url TEXT, IN p_institution_name TEXT, IN p_locale TEXT, IN p_is_locale_enforced CHAR(1), IN p_navigation_style VARCHAR(64), IN p_textcolor TEXT, IN p_background_color TEXT, IN p_collapsible_ind CHAR(1), IN p_allow_guest_ind CHAR(1), IN p_catalog_ind CHAR(1), IN p_lockout_ind CHAR(1), IN p_desc_page_ind CHAR(1), IN p_available_ind CHAR(1), IN p_allow_observer_ind CHAR(1), IN p_classify_batch_uid TEXT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_classify INT DEFAULT COALESCE((SELECT pk1 FROM classifications WHERE batch_uid = p_classify_batch_uid LIMIT 1), p_classifications_pk1, 113);
  SET p_pk1 = (SELECT pk1 FROM course_main WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_MAIN_AK2) violated, the course_main row exists already';
  END IF;
  CALL course_main_cr(p_buttonstyles_pk1, p_cartridge_pk1, v_classify, v_ds, p_course_name, p_course_id, p_course_desc, IFNULL(p_row_status, 0), p_batch_uid, p_enroll_option, p_duration, p_pace, p_service_level, p_abs_limit, p_soft_limit, p_upload_limit, p_start_date, p_end_date, p_enroll_start_date, p_enroll_end_date, p_days_of_use, p_fee, p_enroll_access_code, p_banner_url, p_institution_name, p_locale, p_is_locale_enforced, p_navigation_style, p_textcolor, p_background_color, p_collapsible_ind, p_allow_guest_ind, p_catalog_ind, p_lockout_ind, p_desc_page_ind, p_available_ind, p_allow_observer_ind, p_pk1);
END //
CREATE OR REPLACE PROCEDURE save_course_proc(IN p_buttonstyles_pk1 INT, IN f_buttonstyles_pk1 INT, IN p_cartridge_pk1 INT, IN f_cartridge_pk1 INT, IN p_classifications_pk1 INT, IN f_classifications_pk1 INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_course_name TEXT, IN f_course_name INT, IN p_course_id TEXT, IN f_course_id INT, IN p_course_desc TEXT, IN f_course_desc INT, IN p_enroll_option VARCHAR(64), IN f_enroll_option INT, IN p_duration VARCHAR(64), IN f_duration INT, IN p_pace VARCHAR(64), IN f_pace INT, IN p_service_level VARCHAR(64), IN f_service_level INT, IN p_abs_limit BIGINT, IN f_abs_limit INT, IN p_soft_limit BIGINT, IN f_soft_limit INT, IN p_upload_limit BIGINT, IN f_upload_limit INT, IN p_start_date DATETIME, IN f_start_date INT, IN p_end_date DATETIME, IN f_end_date INT, IN p_enroll_start_date DATETIME, IN f_enroll_start_date INT, IN p_enroll_end_date DATETIME, IN f_enroll_end_date INT, IN p_days_of_use INT, IN f_days_of_use INT, IN p_fee DOUBLE, IN f_fee INT, IN p_enroll_access_code TEXT, IN f_enroll_access_code INT, IN p_banner_url TEXT, IN f_banner_url INT, IN p_institution_name TEXT, IN f_institution_name INT, IN p_locale TEXT, IN f_locale INT, IN p_is_locale_enforced CHAR(1), IN f_is_locale_enforced INT, IN p_navigation_style VARCHAR(64), IN f_navigation_style INT, IN p_textcolor TEXT, IN f_textcolor INT, IN p_background_color TEXT, IN f_background_color INT, IN p_collapsible_ind CHAR(1), IN f_collapsible_ind INT, IN p_allow_guest_ind CHAR(1), IN f_allow_guest_ind INT, IN p_catalog_ind CHAR(1), IN f_catalog_ind INT, IN p_lockout_ind CHAR(1), IN f_lockout_ind INT, IN p_desc_page_ind CHAR(1), IN f_desc_page_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_allow_observer_ind CHAR(1), IN f_allow_observer_ind INT, IN p_classify_batch_uid TEXT, IN f_classify_batch_uid INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_classify INT DEFAULT COALESCE((SELECT pk1 FROM classifications WHERE batch_uid = p_classify_batch_uid LIMIT 1), p_classifications_pk1, 113);
  SET p_pk1 = (SELECT pk1 FROM course_main WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    CALL course_main_cr(p_buttonstyles_pk1, p_cartridge_pk1, v_classify, v_ds, p_course_name, p_course_id, p_course_desc, IFNULL(p_row_status, 0), p_batch_uid, p_enroll_option, p_duration, p_pace, p_service_level, p_abs_limit, p_soft_limit, p_upload_limit, p_start_date, p_end_date, p_enroll_start_date, p_enroll_end_date, p_days_of_use, p_fee, p_enroll_access_code, p_banner_url, p_institution_name, p_locale, p_is_locale_enforced, p_navigation_style, p_textcolor, p_background_color, p_collapsible_ind, p_allow_guest_ind, p_catalog_ind, p_lockout_ind, p_desc_page_ind, p_available_ind, p_allow_observer_ind, p_pk1);
  ELSEIF f_new_batch_uid = 1 AND EXISTS (SELECT 1 FROM course_main WHERE batch_uid = p_new_batch_uid AND pk1 <> p_pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_MAIN_AK2) violated, another course_main row has the new batch_uid';
  ELSE
    UPDATE course_main SET buttonstyles_pk1 = IF(f_buttonstyles_pk1 = 1, p_buttonstyles_pk1, buttonstyles_pk1),
      cartridge_pk1 = IF(f_cartridge_pk1 = 1, p_cartridge_pk1, cartridge_pk1),
      course_name = IF(f_course_name = 1, p_course_name, course_name),
      course_id = IF(f_course_id = 1, p_course_id, course_id),
      course_desc = IF(f_course_desc = 1, p_course_desc, course_desc),
      enroll_option = IF(f_enroll_option = 1, p_enroll_option, enroll_option),
      duration = IF(f_duration = 1, p_duration, duration),
      pace = IF(f_pace = 1, p_pace, pace),
      service_level = IF(f_service_level = 1, p_service_level, service_level),
      abs_limit = IF(f_abs_limit = 1, p_abs_limit, abs_limit),
      soft_limit = IF(f_soft_limit = 1, p_soft_limit, soft_limit),
      upload_limit = IF(f_upload_limit = 1, p_upload_limit, upload_limit),
      start_date = IF(f_start_date = 1, p_start_date, start_date),
      end_date = IF(f_end_date = 1, p_end_date, end_date),
      enroll_start_date = IF(f_enroll_start_date = 1, p_enroll_start_date, enroll_start_date),
      enroll_end_date = IF(f_enroll_end_date = 1, p_enroll_end_date, enroll_end_date),
      days_of_use = IF(f_days_of_use = 1, p_days_of_use, days_of_use),
      fee = IF(f_fee = 1, p_fee, fee),
      enroll_access_code = IF(f_enroll_access_code = 1, p_enroll_access_code, enroll_access_code),
      banner_url = IF(f_banner_url = 1, p_banner_url, banner_url),
      institution_name = IF(f_institution_name = 1, p_institution_name, institution_name),
      locale = IF(f_locale = 1, p_locale, locale),
      is_locale_enforced = IF(f_is_locale_enforced = 1, p_is_locale_enforced, is_locale_enforced),
      navigation_style = IF(f_navigation_style = 1, p_navigation_style, navigation_style),
      textcolor = IF(f_textcolor = 1, p_textcolor, textcolor),
      background_color = IF(f_background_color = 1, p_background_color, background_color),
      collapsible_ind = IF(f_collapsible_ind = 1, p_collapsible_ind, collapsible_ind),
      allow_guest_ind = IF(f_allow_guest_ind = 1, p_allow_guest_ind, allow_guest_ind),
      catalog_ind = IF(f_catalog_ind = 1, p_catalog_ind, catalog_ind),
      lockout_ind = IF(f_lockout_ind = 1, p_lockout_ind, lockout_ind),
      desc_page_ind = IF(f_desc_page_ind = 1, p_desc_page_ind, desc_page_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      allow_observer_ind = IF(f_allow_observer_ind = 1, p_allow_observer_ind, allow_observer_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      classifications_pk1 = IF(f_classifications_pk1 = 1 OR f_classify_batch_uid = 1, v_classify, classifications_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_course_proc(IN p_buttonstyles_pk1 INT, IN f_buttonstyles_pk1 INT, IN p_cartridge_pk1 INT, IN f_cartridge_pk1 INT, IN p_classifications_pk1 INT, IN f_classifications_pk1 INT, IN p_course_name TEXT, IN f_course_name INT, IN p_course_id TEXT, IN f_course_id INT, IN p_course_desc TEXT, IN f_course_desc INT, IN p_enroll_option VARCHAR(64), IN f_enroll_option INT, IN p_duration VARCHAR(64), IN f_duration INT, IN p_pace VARCHAR(64), IN f_pace INT, IN p_service_level VARCHAR(64), IN f_service_level INT, IN p_abs_limit BIGINT, IN f_abs_limit INT, IN p_soft_limit BIGINT, IN f_soft_limit INT, IN p_upload_limit BIGINT, IN f_upload_limit INT, IN p_start_date DATETIME, IN f_start_date INT, IN p_end_date DATETIME, IN f_end_date INT, IN p_enroll_start_date DATETIME, IN f_enroll_start_date INT, IN p_enroll_end_date DATETIME, IN f_enroll_end_date INT, IN p_days_of_use INT, IN f_days_of_use INT, IN p_fee DOUBLE, IN f_fee INT, IN p_enroll_access_code TEXT, IN f_enroll_access_code INT, IN p_banner_url TEXT, IN f_banner_url INT, IN p_institution_name TEXT, IN f_institution_name INT, IN p_locale TEXT, IN f_locale INT, IN p_is_locale_enforced CHAR(1), IN f_is_locale_enforced INT, IN p_navigation_style VARCHAR(64), IN f_navigation_style INT, IN p_textcolor TEXT, IN f_textcolor INT, IN p_background_color TEXT, IN f_background_color INT, IN p_collapsible_ind CHAR(1), IN f_collapsible_ind INT, IN p_allow_guest_ind CHAR(1), IN f_allow_guest_ind INT, IN p_catalog_ind CHAR(1), IN f_catalog_ind INT, IN p_lockout_ind CHAR(1), IN f_lockout_ind INT, IN p_desc_page_ind CHAR(1), IN f_desc_page_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_allow_observer_ind CHAR(1), IN f_allow_observer_ind INT, IN p_classify_batch_uid TEXT, IN f_classify_batch_uid INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_classify INT DEFAULT COALESCE((SELECT pk1 FROM classifications WHERE batch_uid = p_classify_batch_uid LIMIT 1), p_classifications_pk1, 113);
  SET p_pk1 = (SELECT pk1 FROM course_main WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_main row does not exist';
  ELSEIF f_new_batch_uid = 1 AND EXISTS (SELECT 1 FROM course_main WHERE batch_uid = p_new_batch_uid AND pk1 <> p_pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_MAIN_AK2) violated, another course_main row has the new batch_uid';
  END IF;
  UPDATE course_main SET buttonstyles_pk1 = IF(f_buttonstyles_pk1 = 1, p_buttonstyles_pk1, buttonstyles_pk1),
      cartridge_pk1 = IF(f_cartridge_pk1 = 1, p_cartridge_pk1, cartridge_pk1),
      course_name = IF(f_course_name = 1, p_course_name, course_name),
      course_id = IF(f_course_id = 1, p_course_id, course_id),
      course_desc = IF(f_course_desc = 1, p_course_desc, course_desc),
      enroll_option = IF(f_enroll_option = 1, p_enroll_option, enroll_option),
      duration = IF(f_duration = 1, p_duration, duration),
      pace = IF(f_pace = 1, p_pace, pace),
      service_level = IF(f_service_level = 1, p_service_level, service_level),
      abs_limit = IF(f_abs_limit = 1, p_abs_limit, abs_limit),
      soft_limit = IF(f_soft_limit = 1, p_soft_limit, soft_limit),
      upload_limit = IF(f_upload_limit = 1, p_upload_limit, upload_limit),
      start_date = IF(f_start_date = 1, p_start_date, start_date),
      end_date = IF(f_end_date = 1, p_end_date, end_date),
      enroll_start_date = IF(f_enroll_start_date = 1, p_enroll_start_date, enroll_start_date),
      enroll_end_date = IF(f_enroll_end_date = 1, p_enroll_end_date, enroll_end_date),
      days_of_use = IF(f_days_of_use = 1, p_days_of_use, days_of_use),
      fee = IF(f_fee = 1, p_fee, fee),
      enroll_access_code = IF(f_enroll_access_code = 1, p_enroll_access_code, enroll_access_code),
      banner_url = IF(f_banner_url = 1, p_banner_url, banner_url),
      institution_name = IF(f_institution_name = 1, p_institution_name, institution_name),
      locale = IF(f_locale = 1, p_locale, locale),
      is_locale_enforced = IF(f_is_locale_enforced = 1, p_is_locale_enforced, is_locale_enforced),
      navigation_style = IF(f_navigation_style = 1, p_navigation_style, navigation_style),
      textcolor = IF(f_textcolor = 1, p_textcolor, textcolor),
      background_color = IF(f_background_color = 1, p_background_color, background_color),
      collapsible_ind = IF(f_collapsible_ind = 1, p_collapsible_ind, collapsible_ind),
      allow_guest_ind = IF(f_allow_guest_ind = 1, p_allow_guest_ind, allow_guest_ind),
      catalog_ind = IF(f_catalog_ind = 1, p_catalog_ind, catalog_ind),
      lockout_ind = IF(f_lockout_ind = 1, p_lockout_ind, lockout_ind),
      desc_page_ind = IF(f_desc_page_ind = 1, p_desc_page_ind, desc_page_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      allow_observer_ind = IF(f_allow_observer_ind = 1, p_allow_observer_ind, allow_observer_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      classifications_pk1 = IF(f_classifications_pk1 = 1 OR f_classify_batch_uid = 1, v_classify, classifications_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_course_proc(IN p_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  SET p_pk1 = (SELECT pk1 FROM course_main WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_main row does not exist';
  END IF;
  DELETE FROM course_main WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_course_snap_proc(IN p_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DELETE FROM course_main WHERE batch_uid = p_batch_uid AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_course_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_course_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_course_integration(IN p_buttonstyles_pk1 INT, IN f_buttonstyles_pk1 INT, IN p_cartridge_pk1 INT, IN f_cartridge_pk1 INT, IN p_classifications_pk1 INT, IN f_classifications_pk1 INT, IN p_data_src_pk1 INT, IN p_course_name TEXT, IN f_course_name INT, IN p_course_id TEXT, IN f_course_id INT, IN p_course_desc TEXT, IN f_course_desc INT, IN p_enroll_option VARCHAR(64), IN f_enroll_option INT, IN p_duration VARCHAR(64), IN f_duration INT, IN p_pace VARCHAR(64), IN f_pace INT, IN p_service_level VARCHAR(64), IN f_service_level INT, IN p_abs_limit BIGINT, IN f_abs_limit INT, IN p_soft_limit BIGINT, IN f_soft_limit INT, IN p_upload_limit BIGINT, IN f_upload_limit INT, IN p_start_date DATETIME, IN f_start_date INT, IN p_end_date DATETIME, IN f_end_date INT, IN p_enroll_start_date DATETIME, IN f_enroll_start_date INT, IN p_enroll_end_date DATETIME, IN f_enroll_end_date INT, IN p_days_of_use INT, IN f_days_of_use INT, IN p_fee DOUBLE, IN f_fee INT, IN p_enroll_access_code TEXT, IN f_enroll_access_code INT, IN p_banner_url TEXT, IN f_banner_url INT, IN p_institution_name TEXT, IN f_institution_name INT, IN p_locale TEXT, IN f_locale INT, IN p_is_locale_enforced CHAR(1), IN f_is_locale_enforced INT, IN p_navigation_style VARCHAR(64), IN f_navigation_style INT, IN p_textcolor TEXT, IN f_textcolor INT, IN p_background_color TEXT, IN f_background_color INT, IN p_collapsible_ind CHAR(1), IN f_collapsible_ind INT, IN p_allow_guest_ind CHAR(1), IN f_allow_guest_ind INT, IN p_catalog_ind CHAR(1), IN f_catalog_ind INT, IN p_lockout_ind CHAR(1), IN f_lockout_ind INT, IN p_desc_page_ind CHAR(1), IN f_desc_page_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_allow_observer_ind CHAR(1), IN f_allow_observer_ind INT, IN p_classify_batch_uid TEXT, IN f_classify_batch_uid INT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_course_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  -- A line refused (23000) still names the row it is for, so the session's end leaves that row enabled.
  DECLARE EXIT HANDLER FOR SQLSTATE '23000'
  BEGIN
    INSERT INTO tmp_course_keys (session_id, data_src_pk1, pk1) SELECT p_session_id, v_ds, pk1 FROM course_main WHERE batch_uid = p_batch_uid;
    RESIGNAL;
  END;
  IF p_recstatus = '3' THEN
    CALL delete_course_snap_proc(p_batch_uid, v_ds);
  ELSE
    CALL save_course_proc(p_buttonstyles_pk1, f_buttonstyles_pk1, p_cartridge_pk1, f_cartridge_pk1, p_classifications_pk1, f_classifications_pk1, v_ds, 1, p_course_name, f_course_name, p_course_id, f_course_id, p_course_desc, f_course_desc, p_enroll_option, f_enroll_option, p_duration, f_duration, p_pace, f_pace, p_service_level, f_service_level, p_abs_limit, f_abs_limit, p_soft_limit, f_soft_limit, p_upload_limit, f_upload_limit, p_start_date, f_start_date, p_end_date, f_end_date, p_enroll_start_date, f_enroll_start_date, p_enroll_end_date, f_enroll_end_date, p_days_of_use, f_days_of_use, p_fee, f_fee, p_enroll_access_code, f_enroll_access_code, p_banner_url, f_banner_url, p_institution_name, f_institution_name, p_locale, f_locale, p_is_locale_enforced, f_is_locale_enforced, p_navigation_style, f_navigation_style, p_textcolor, f_textcolor, p_background_color, f_background_color, p_collapsible_ind, f_collapsible_ind, p_allow_guest_ind, f_allow_guest_ind, p_catalog_ind, f_catalog_ind, p_lockout_ind, f_lockout_ind, p_desc_page_ind, f_desc_page_ind, p_available_ind, f_available_ind, p_allow_observer_ind, f_allow_observer_ind, p_classify_batch_uid, f_classify_batch_uid, p_new_batch_uid, f_new_batch_uid, p_batch_uid, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_course_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_course_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE course_main SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_course_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_course_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_course_keys WHERE session_id = p_session_id;
END //
-- course_users (cu)
CREATE OR REPLACE PROCEDURE insert_cu_proc(IN p_users_pk1 INT, IN p_crsmain_pk1 INT, IN p_role VARCHAR(64), IN p_link_name_1 TEXT, IN p_link_url_1 TEXT, IN p_link_desc_1 TEXT, IN p_link_name_2 TEXT, IN p_link_url_2 TEXT, IN p_link_desc_2 TEXT, IN p_link_name_3 TEXT, IN p_link_url_3 TEXT, IN p_link_desc_3 TEXT, IN p_photo_link TEXT, IN p_intro TEXT, IN p_note LONGTEXT, IN p_pinfo LONGTEXT, IN p_cartridge_ind CHAR(1), IN p_available_ind CHAR(1), IN p_enrollment_date DATETIME, IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1), p_crsmain_pk1);
  DECLARE v_usr INT DEFAULT COALESCE((SELECT pk1 FROM users WHERE batch_uid = p_user_batch_uid LIMIT 1), p_users_pk1);
  IF v_usr IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The users row does not exist';
  END IF;
  IF v_crs IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_main row does not exist';
  END IF;
  SET p_pk1 = (SELECT pk1 FROM course_users WHERE crsmain_pk1 = v_crs AND users_pk1 = v_usr LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_USERS_AK1) violated, the course_users row exists already';
  END IF;
  INSERT INTO course_users (crsmain_pk1, users_pk1, role, link_name_1, link_url_1, link_desc_1, link_name_2, link_url_2, link_desc_2, link_name_3, link_url_3, link_desc_3, photo_link, intro, note, pinfo, cartridge_ind, available_ind, enrollment_date, row_status, data_src_pk1)
    VALUES (v_crs, v_usr, p_role, p_link_name_1, p_link_url_1, p_link_desc_1, p_link_name_2, p_link_url_2, p_link_desc_2, p_link_name_3, p_link_url_3, p_link_desc_3, p_photo_link, p_intro, p_note, p_pinfo, p_cartridge_ind, p_available_ind, p_enrollment_date, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_cu_proc(IN p_users_pk1 INT, IN f_users_pk1 INT, IN p_crsmain_pk1 INT, IN f_crsmain_pk1 INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_role VARCHAR(64), IN f_role INT, IN p_photo_link TEXT, IN f_photo_link INT, IN p_intro TEXT, IN f_intro INT, IN p_note LONGTEXT, IN f_note INT, IN p_pinfo LONGTEXT, IN f_pinfo INT, IN p_cartridge_ind CHAR(1), IN f_cartridge_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_enrollment_date DATETIME, IN f_enrollment_date INT, IN p_link_name_1 TEXT, IN f_link_name_1 INT, IN p_link_url_1 TEXT, IN f_link_url_1 INT, IN p_link_desc_1 TEXT, IN f_link_desc_1 INT, IN p_link_name_2 TEXT, IN f_link_name_2 INT, IN p_link_url_2 TEXT, IN f_link_url_2 INT, IN p_link_desc_2 TEXT, IN f_link_desc_2 INT, IN p_link_name_3 TEXT, IN f_link_name_3 INT, IN p_link_url_3 TEXT, IN f_link_url_3 INT, IN p_link_desc_3 TEXT, IN f_link_desc_3 INT, IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1), p_crsmain_pk1);
  DECLARE v_usr INT DEFAULT COALESCE((SELECT pk1 FROM users WHERE batch_uid = p_user_batch_uid LIMIT 1), p_users_pk1);
  IF v_usr IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The users row does not exist';
  END IF;
  IF v_crs IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_main row does not exist';
  END IF;
  SET p_pk1 = (SELECT pk1 FROM course_users WHERE crsmain_pk1 = v_crs AND users_pk1 = v_usr LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO course_users (crsmain_pk1, users_pk1, role, photo_link, intro, note, pinfo, cartridge_ind, available_ind, enrollment_date, link_name_1, link_url_1, link_desc_1, link_name_2, link_url_2, link_desc_2, link_name_3, link_url_3, link_desc_3, row_status, data_src_pk1)
      VALUES (v_crs, v_usr, p_role, p_photo_link, p_intro, p_note, p_pinfo, p_cartridge_ind, p_available_ind, p_enrollment_date, p_link_name_1, p_link_url_1, p_link_desc_1, p_link_name_2, p_link_url_2, p_link_desc_2, p_link_name_3, p_link_url_3, p_link_desc_3, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE course_users SET role = IF(f_role = 1, p_role, role),
      photo_link = IF(f_photo_link = 1, p_photo_link, photo_link),
      intro = IF(f_intro = 1, p_intro, intro),
      note = IF(f_note = 1, p_note, note),
      pinfo = IF(f_pinfo = 1, p_pinfo, pinfo),
      cartridge_ind = IF(f_cartridge_ind = 1, p_cartridge_ind, cartridge_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      enrollment_date = IF(f_enrollment_date = 1, p_enrollment_date, enrollment_date),
      link_name_1 = IF(f_link_name_1 = 1, p_link_name_1, link_name_1),
      link_url_1 = IF(f_link_url_1 = 1, p_link_url_1, link_url_1),
      link_desc_1 = IF(f_link_desc_1 = 1, p_link_desc_1, link_desc_1),
      link_name_2 = IF(f_link_name_2 = 1, p_link_name_2, link_name_2),
      link_url_2 = IF(f_link_url_2 = 1, p_link_url_2, link_url_2),
      link_desc_2 = IF(f_link_desc_2 = 1, p_link_desc_2, link_desc_2),
      link_name_3 = IF(f_link_name_3 = 1, p_link_name_3, link_name_3),
      link_url_3 = IF(f_link_url_3 = 1, p_link_url_3, link_url_3),
      link_desc_3 = IF(f_link_desc_3 = 1, p_link_desc_3, link_desc_3),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_cu_proc(IN p_users_pk1 INT, IN f_users_pk1 INT, IN p_crsmain_pk1 INT, IN f_crsmain_pk1 INT, IN p_role VARCHAR(64), IN f_role INT, IN p_photo_link TEXT, IN f_photo_link INT, IN p_intro TEXT, IN f_intro INT, IN p_note LONGTEXT, IN f_note INT, IN p_pinfo LONGTEXT, IN f_pinfo INT, IN p_cartridge_ind CHAR(1), IN f_cartridge_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_enrollment_date DATETIME, IN f_enrollment_date INT, IN p_link_name_1 TEXT, IN f_link_name_1 INT, IN p_link_url_1 TEXT, IN f_link_url_1 INT, IN p_link_desc_1 TEXT, IN f_link_desc_1 INT, IN p_link_name_2 TEXT, IN f_link_name_2 INT, IN p_link_url_2 TEXT, IN f_link_url_2 INT, IN p_link_desc_2 TEXT, IN f_link_desc_2 INT, IN p_link_name_3 TEXT, IN f_link_name_3 INT, IN p_link_url_3 TEXT, IN f_link_url_3 INT, IN p_link_desc_3 TEXT, IN f_link_desc_3 INT, IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1), p_crsmain_pk1);
  DECLARE v_usr INT DEFAULT COALESCE((SELECT pk1 FROM users WHERE batch_uid = p_user_batch_uid LIMIT 1), p_users_pk1);
  SET p_pk1 = (SELECT pk1 FROM course_users WHERE crsmain_pk1 = v_crs AND users_pk1 = v_usr LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_users row does not exist';
  END IF;
  UPDATE course_users SET role = IF(f_role = 1, p_role, role),
      photo_link = IF(f_photo_link = 1, p_photo_link, photo_link),
      intro = IF(f_intro = 1, p_intro, intro),
      note = IF(f_note = 1, p_note, note),
      pinfo = IF(f_pinfo = 1, p_pinfo, pinfo),
      cartridge_ind = IF(f_cartridge_ind = 1, p_cartridge_ind, cartridge_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      enrollment_date = IF(f_enrollment_date = 1, p_enrollment_date, enrollment_date),
      link_name_1 = IF(f_link_name_1 = 1, p_link_name_1, link_name_1),
      link_url_1 = IF(f_link_url_1 = 1, p_link_url_1, link_url_1),
      link_desc_1 = IF(f_link_desc_1 = 1, p_link_desc_1, link_desc_1),
      link_name_2 = IF(f_link_name_2 = 1, p_link_name_2, link_name_2),
      link_url_2 = IF(f_link_url_2 = 1, p_link_url_2, link_url_2),
      link_desc_2 = IF(f_link_desc_2 = 1, p_link_desc_2, link_desc_2),
      link_name_3 = IF(f_link_name_3 = 1, p_link_name_3, link_name_3),
      link_url_3 = IF(f_link_url_3 = 1, p_link_url_3, link_url_3),
      link_desc_3 = IF(f_link_desc_3 = 1, p_link_desc_3, link_desc_3),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_cu_proc(IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  DECLARE v_usr INT DEFAULT COALESCE((SELECT pk1 FROM users WHERE batch_uid = p_user_batch_uid LIMIT 1));
  SET p_pk1 = (SELECT pk1 FROM course_users WHERE crsmain_pk1 = v_crs AND users_pk1 = v_usr LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The course_users row does not exist';
  END IF;
  DELETE FROM course_users WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_cu_snap_proc(IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  DECLARE v_usr INT DEFAULT COALESCE((SELECT pk1 FROM users WHERE batch_uid = p_user_batch_uid LIMIT 1));
  DELETE FROM course_users WHERE crsmain_pk1 = v_crs AND users_pk1 = v_usr AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_cu_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_cu_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_cu_integration(IN p_users_pk1 INT, IN f_users_pk1 INT, IN p_crsmain_pk1 INT, IN f_crsmain_pk1 INT, IN p_data_src_pk1 INT, IN p_role VARCHAR(64), IN f_role INT, IN p_photo_link TEXT, IN f_photo_link INT, IN p_intro TEXT, IN f_intro INT, IN p_note LONGTEXT, IN f_note INT, IN p_pinfo LONGTEXT, IN f_pinfo INT, IN p_cartridge_ind CHAR(1), IN f_cartridge_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_enrollment_date DATETIME, IN f_enrollment_date INT, IN p_link_name_1 TEXT, IN f_link_name_1 INT, IN p_link_url_1 TEXT, IN f_link_url_1 INT, IN p_link_desc_1 TEXT, IN f_link_desc_1 INT, IN p_link_name_2 TEXT, IN f_link_name_2 INT, IN p_link_url_2 TEXT, IN f_link_url_2 INT, IN p_link_desc_2 TEXT, IN f_link_desc_2 INT, IN p_link_name_3 TEXT, IN f_link_name_3 INT, IN p_link_url_3 TEXT, IN f_link_url_3 INT, IN p_link_desc_3 TEXT, IN f_link_desc_3 INT, IN p_course_batch_uid TEXT, IN p_user_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_cu_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_cu_snap_proc(p_course_batch_uid, p_user_batch_uid, v_ds);
  ELSE
    CALL save_cu_proc(p_users_pk1, f_users_pk1, p_crsmain_pk1, f_crsmain_pk1, v_ds, 1, p_role, f_role, p_photo_link, f_photo_link, p_intro, f_intro, p_note, f_note, p_pinfo, f_pinfo, p_cartridge_ind, f_cartridge_ind, p_available_ind, f_available_ind, p_enrollment_date, f_enrollment_date, p_link_name_1, f_link_name_1, p_link_url_1, f_link_url_1, p_link_desc_1, f_link_desc_1, p_link_name_2, f_link_name_2, p_link_url_2, f_link_url_2, p_link_desc_2, f_link_desc_2, p_link_name_3, f_link_name_3, p_link_url_3, f_link_url_3, p_link_desc_3, f_link_desc_3, p_course_batch_uid, p_user_batch_uid, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_cu_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_cu_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE course_users SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_cu_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_cu_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_cu_keys WHERE session_id = p_session_id;
END //
-- gateway_categories (gc)
CREATE OR REPLACE PROCEDURE insert_gc_proc(IN p_batch_uid TEXT, IN p_title TEXT, IN p_frontpage_ind CHAR(1), IN p_available_ind CHAR(1), IN p_parent_batch_uid TEXT, IN p_gatewaycat_pk1 INT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_gatewaycat_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (GATEWAY_CATEGORIES_AK1) violated, the gateway_categories row exists already';
  END IF;
  INSERT INTO gateway_categories (batch_uid, gatewaycat_pk1, title, frontpage_ind, available_ind, row_status, data_src_pk1)
    VALUES (p_batch_uid, v_parent, p_title, p_frontpage_ind, p_available_ind, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_gc_proc(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_gatewaycat_pk1 INT, IN f_gatewaycat_pk1 INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_gatewaycat_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO gateway_categories (batch_uid, gatewaycat_pk1, title, frontpage_ind, available_ind, row_status, data_src_pk1)
      VALUES (p_batch_uid, v_parent, p_title, p_frontpage_ind, p_available_ind, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE gateway_categories SET title = IF(f_title = 1, p_title, title),
      frontpage_ind = IF(f_frontpage_ind = 1, p_frontpage_ind, frontpage_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      gatewaycat_pk1 = IF(f_gatewaycat_pk1 = 1 OR f_parent_batch_uid = 1, v_parent, gatewaycat_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_gc_proc(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_gatewaycat_pk1 INT, IN f_gatewaycat_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_gatewaycat_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The gateway_categories row does not exist';
  END IF;
  UPDATE gateway_categories SET title = IF(f_title = 1, p_title, title),
      frontpage_ind = IF(f_frontpage_ind = 1, p_frontpage_ind, frontpage_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      gatewaycat_pk1 = IF(f_gatewaycat_pk1 = 1 OR f_parent_batch_uid = 1, v_parent, gatewaycat_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_gc_proc(IN p_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  SET p_pk1 = (SELECT pk1 FROM gateway_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The gateway_categories row does not exist';
  END IF;
  DELETE FROM gateway_categories WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_gc_snap_proc(IN p_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DELETE FROM gateway_categories WHERE batch_uid = p_batch_uid AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_gc_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_gc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_gc_integration(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_gatewaycat_pk1 INT, IN f_gatewaycat_pk1 INT, IN p_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_gc_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_gc_snap_proc(p_batch_uid, v_ds);
  ELSE
    CALL save_gc_proc(p_batch_uid, p_new_batch_uid, f_new_batch_uid, p_title, f_title, p_frontpage_ind, f_frontpage_ind, p_available_ind, f_available_ind, p_parent_batch_uid, f_parent_batch_uid, p_gatewaycat_pk1, f_gatewaycat_pk1, v_ds, 1, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_gc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_gc_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE gateway_categories SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_gc_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_gc_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_gc_keys WHERE session_id = p_session_id;
END //
-- gateway_course_categories (gcc)
CREATE OR REPLACE PROCEDURE insert_gcc_proc(IN p_gatewaycat_batch_uid TEXT, IN p_gatewaycat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_gatewaycat_batch_uid LIMIT 1), p_gatewaycat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_course_categories WHERE gatewaycat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (GATEWAY_COURSE_CATEGORIES_AK1) violated, the gateway_course_categories row exists already';
  END IF;
  INSERT INTO gateway_course_categories (gatewaycat_pk1, crsmain_pk1, available_ind, row_status, data_src_pk1)
    VALUES (v_cat, v_crs, p_available_ind, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_gcc_proc(IN p_gatewaycat_batch_uid TEXT, IN p_gatewaycat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_gatewaycat_batch_uid LIMIT 1), p_gatewaycat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_course_categories WHERE gatewaycat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO gateway_course_categories (gatewaycat_pk1, crsmain_pk1, available_ind, row_status, data_src_pk1)
      VALUES (v_cat, v_crs, p_available_ind, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE gateway_course_categories SET available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_gcc_proc(IN p_gatewaycat_batch_uid TEXT, IN p_gatewaycat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_gatewaycat_batch_uid LIMIT 1), p_gatewaycat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM gateway_course_categories WHERE gatewaycat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The gateway_course_categories row does not exist';
  END IF;
  UPDATE gateway_course_categories SET available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_gcc_proc(IN p_gatewaycat_batch_uid TEXT, IN p_course_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_gatewaycat_batch_uid LIMIT 1));
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  SET p_pk1 = (SELECT pk1 FROM gateway_course_categories WHERE gatewaycat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The gateway_course_categories row does not exist';
  END IF;
  DELETE FROM gateway_course_categories WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_gcc_snap_proc(IN p_gatewaycat_batch_uid TEXT, IN p_course_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM gateway_categories WHERE batch_uid = p_gatewaycat_batch_uid LIMIT 1));
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  DELETE FROM gateway_course_categories WHERE gatewaycat_pk1 = v_cat AND crsmain_pk1 = v_crs AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_gcc_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_gcc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_gcc_integration(IN p_gatewaycat_batch_uid TEXT, IN p_gatewaycat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_gcc_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_gcc_snap_proc(p_gatewaycat_batch_uid, p_crsmain_batch_uid, v_ds);
  ELSE
    CALL save_gcc_proc(p_gatewaycat_batch_uid, p_gatewaycat_pk1, p_crsmain_batch_uid, p_crsmain_pk1, p_available_ind, f_available_ind, v_ds, 1, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_gcc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_gcc_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE gateway_course_categories SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_gcc_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_gcc_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_gcc_keys WHERE session_id = p_session_id;
END //
-- community_categories (cc)
CREATE OR REPLACE PROCEDURE insert_cc_proc(IN p_batch_uid TEXT, IN p_title TEXT, IN p_frontpage_ind CHAR(1), IN p_available_ind CHAR(1), IN p_parent_batch_uid TEXT, IN p_commcat_pk1 INT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_commcat_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COMMUNITY_CATEGORIES_AK1) violated, the community_categories row exists already';
  END IF;
  INSERT INTO community_categories (batch_uid, commcat_pk1, title, frontpage_ind, available_ind, row_status, data_src_pk1)
    VALUES (p_batch_uid, v_parent, p_title, p_frontpage_ind, p_available_ind, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_cc_proc(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_commcat_pk1 INT, IN f_commcat_pk1 INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_commcat_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO community_categories (batch_uid, commcat_pk1, title, frontpage_ind, available_ind, row_status, data_src_pk1)
      VALUES (p_batch_uid, v_parent, p_title, p_frontpage_ind, p_available_ind, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE community_categories SET title = IF(f_title = 1, p_title, title),
      frontpage_ind = IF(f_frontpage_ind = 1, p_frontpage_ind, frontpage_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      commcat_pk1 = IF(f_commcat_pk1 = 1 OR f_parent_batch_uid = 1, v_parent, commcat_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_cc_proc(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_commcat_pk1 INT, IN f_commcat_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_parent INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_parent_batch_uid LIMIT 1), p_commcat_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The community_categories row does not exist';
  END IF;
  UPDATE community_categories SET title = IF(f_title = 1, p_title, title),
      frontpage_ind = IF(f_frontpage_ind = 1, p_frontpage_ind, frontpage_ind),
      available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      commcat_pk1 = IF(f_commcat_pk1 = 1 OR f_parent_batch_uid = 1, v_parent, commcat_pk1),
      batch_uid = IF(f_new_batch_uid = 1, p_new_batch_uid, batch_uid),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_cc_proc(IN p_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  SET p_pk1 = (SELECT pk1 FROM community_categories WHERE batch_uid = p_batch_uid LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The community_categories row does not exist';
  END IF;
  DELETE FROM community_categories WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_cc_snap_proc(IN p_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DELETE FROM community_categories WHERE batch_uid = p_batch_uid AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_cc_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_cc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_cc_integration(IN p_batch_uid TEXT, IN p_new_batch_uid TEXT, IN f_new_batch_uid INT, IN p_title TEXT, IN f_title INT, IN p_frontpage_ind CHAR(1), IN f_frontpage_ind INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_parent_batch_uid TEXT, IN f_parent_batch_uid INT, IN p_commcat_pk1 INT, IN f_commcat_pk1 INT, IN p_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_cc_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_cc_snap_proc(p_batch_uid, v_ds);
  ELSE
    CALL save_cc_proc(p_batch_uid, p_new_batch_uid, f_new_batch_uid, p_title, f_title, p_frontpage_ind, f_frontpage_ind, p_available_ind, f_available_ind, p_parent_batch_uid, f_parent_batch_uid, p_commcat_pk1, f_commcat_pk1, v_ds, 1, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_cc_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_cc_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE community_categories SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_cc_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_cc_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_cc_keys WHERE session_id = p_session_id;
END //
-- community_course_categories (ccc)
CREATE OR REPLACE PROCEDURE insert_ccc_proc(IN p_commcat_batch_uid TEXT, IN p_commcat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_commcat_batch_uid LIMIT 1), p_commcat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_course_categories WHERE commcat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COMMUNITY_COURSE_CATEGORY_AK1) violated, the community_course_categories row exists already';
  END IF;
  INSERT INTO community_course_categories (commcat_pk1, crsmain_pk1, available_ind, row_status, data_src_pk1)
    VALUES (v_cat, v_crs, p_available_ind, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_ccc_proc(IN p_commcat_batch_uid TEXT, IN p_commcat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_commcat_batch_uid LIMIT 1), p_commcat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_course_categories WHERE commcat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO community_course_categories (commcat_pk1, crsmain_pk1, available_ind, row_status, data_src_pk1)
      VALUES (v_cat, v_crs, p_available_ind, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE community_course_categories SET available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_ccc_proc(IN p_commcat_batch_uid TEXT, IN p_commcat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_commcat_batch_uid LIMIT 1), p_commcat_pk1);
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_crsmain_batch_uid LIMIT 1), p_crsmain_pk1);
  SET p_pk1 = (SELECT pk1 FROM community_course_categories WHERE commcat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The community_course_categories row does not exist';
  END IF;
  UPDATE community_course_categories SET available_ind = IF(f_available_ind = 1, p_available_ind, available_ind),
      row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_ccc_proc(IN p_commcat_batch_uid TEXT, IN p_course_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_commcat_batch_uid LIMIT 1));
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  SET p_pk1 = (SELECT pk1 FROM community_course_categories WHERE commcat_pk1 = v_cat AND crsmain_pk1 = v_crs LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The community_course_categories row does not exist';
  END IF;
  DELETE FROM community_course_categories WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_ccc_snap_proc(IN p_commcat_batch_uid TEXT, IN p_course_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DECLARE v_cat INT DEFAULT COALESCE((SELECT pk1 FROM community_categories WHERE batch_uid = p_commcat_batch_uid LIMIT 1));
  DECLARE v_crs INT DEFAULT COALESCE((SELECT pk1 FROM course_main WHERE batch_uid = p_course_batch_uid LIMIT 1));
  DELETE FROM community_course_categories WHERE commcat_pk1 = v_cat AND crsmain_pk1 = v_crs AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_ccc_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_ccc_badpk1 (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_ccc_integration(IN p_commcat_batch_uid TEXT, IN p_commcat_pk1 INT, IN p_crsmain_batch_uid TEXT, IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN f_available_ind INT, IN p_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_ccc_badpk1 WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_ccc_snap_proc(p_commcat_batch_uid, p_crsmain_batch_uid, v_ds);
  ELSE
    CALL save_ccc_proc(p_commcat_batch_uid, p_commcat_pk1, p_crsmain_batch_uid, p_crsmain_pk1, p_available_ind, f_available_ind, v_ds, 1, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_ccc_badpk1 (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_ccc_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE community_course_categories SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_ccc_badpk1 WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_ccc_badpk1 WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_ccc_badpk1 WHERE session_id = p_session_id;
END //
-- user_roles (userrole)
CREATE OR REPLACE PROCEDURE insert_userrole_proc(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT, IN p_row_status VARCHAR(64), IN p_data_src_batch_uid TEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_usr INT DEFAULT (SELECT pk1 FROM users WHERE batch_uid = p_person_batch_uid LIMIT 1);
  DECLARE v_role INT DEFAULT (SELECT pk1 FROM INSTITUTION_ROLES WHERE role_id = p_portal_role_batch_uid LIMIT 1);
  SET p_pk1 = (SELECT pk1 FROM user_roles WHERE users_pk1 = v_usr AND institution_roles_pk1 = v_role LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_INST_ROLES_UK1) violated, the user_roles row exists already';
  END IF;
  INSERT INTO user_roles (users_pk1, institution_roles_pk1, row_status, data_src_pk1)
    VALUES (v_usr, v_role, IFNULL(p_row_status, 0), v_ds);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE save_userrole_proc(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT, IN p_data_src_pk1 INT, IN f_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), p_data_src_pk1, 1);
  DECLARE v_usr INT DEFAULT (SELECT pk1 FROM users WHERE batch_uid = p_person_batch_uid LIMIT 1);
  DECLARE v_role INT DEFAULT (SELECT pk1 FROM INSTITUTION_ROLES WHERE role_id = p_portal_role_batch_uid LIMIT 1);
  SET p_pk1 = (SELECT pk1 FROM user_roles WHERE users_pk1 = v_usr AND institution_roles_pk1 = v_role LIMIT 1);
  IF p_pk1 IS NULL THEN
    INSERT INTO user_roles (users_pk1, institution_roles_pk1, row_status, data_src_pk1)
      VALUES (v_usr, v_role, IFNULL(p_row_status, 0), v_ds);
    SET p_pk1 = LAST_INSERT_ID();
  ELSE
    UPDATE user_roles SET row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_pk1 = 1 OR f_data_src_batch_uid = 1, v_ds, data_src_pk1)
     WHERE pk1 = p_pk1;
  END IF;
END //
CREATE OR REPLACE PROCEDURE update_userrole_proc(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE((SELECT pk1 FROM data_source WHERE batch_uid = p_data_src_batch_uid), NULL, 1);
  DECLARE v_usr INT DEFAULT (SELECT pk1 FROM users WHERE batch_uid = p_person_batch_uid LIMIT 1);
  DECLARE v_role INT DEFAULT (SELECT pk1 FROM INSTITUTION_ROLES WHERE role_id = p_portal_role_batch_uid LIMIT 1);
  SET p_pk1 = (SELECT pk1 FROM user_roles WHERE users_pk1 = v_usr AND institution_roles_pk1 = v_role LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The user_roles row does not exist';
  END IF;
  UPDATE user_roles SET row_status = IF(f_row_status = 1, p_row_status, row_status),
      data_src_pk1 = IF(f_data_src_batch_uid = 1, v_ds, data_src_pk1)
   WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_userrole_proc(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT)
BEGIN
  DECLARE p_pk1 INT;
  DECLARE v_usr INT DEFAULT (SELECT pk1 FROM users WHERE batch_uid = p_person_batch_uid LIMIT 1);
  DECLARE v_role INT DEFAULT (SELECT pk1 FROM INSTITUTION_ROLES WHERE role_id = p_portal_role_batch_uid LIMIT 1);
  SET p_pk1 = (SELECT pk1 FROM user_roles WHERE users_pk1 = v_usr AND institution_roles_pk1 = v_role LIMIT 1);
  IF p_pk1 IS NULL THEN
    SIGNAL SQLSTATE '02000' SET MESSAGE_TEXT = 'The user_roles row does not exist';
  END IF;
  DELETE FROM user_roles WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE delete_userrole_snap_proc(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT, IN p_data_src_pk1 INT)
BEGIN
  DECLARE v_usr INT DEFAULT (SELECT pk1 FROM users WHERE batch_uid = p_person_batch_uid LIMIT 1);
  DECLARE v_role INT DEFAULT (SELECT pk1 FROM INSTITUTION_ROLES WHERE role_id = p_portal_role_batch_uid LIMIT 1);
  DELETE FROM user_roles WHERE users_pk1 = v_usr AND institution_roles_pk1 = v_role AND data_src_pk1 = p_data_src_pk1;
END //
CREATE OR REPLACE PROCEDURE start_userrole_integration(IN p_data_src_pk1 INT, IN p_session_id VARCHAR(64))
BEGIN
  INSERT INTO tmp_userrole_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, p_data_src_pk1, NULL);
END //
CREATE OR REPLACE PROCEDURE process_userrole_integration(IN p_person_batch_uid TEXT, IN p_portal_role_batch_uid TEXT, IN p_data_src_pk1 INT, IN p_row_status VARCHAR(64), IN f_row_status INT, IN p_recstatus VARCHAR(64), IN p_data_src_batch_uid TEXT, IN f_data_src_batch_uid INT, IN p_session_id VARCHAR(64), OUT p_pk1 INT)
BEGIN
  DECLARE v_ds INT DEFAULT COALESCE(p_data_src_pk1, (SELECT data_src_pk1 FROM tmp_userrole_keys WHERE session_id = p_session_id AND pk1 IS NULL LIMIT 1));
  IF p_recstatus = '3' THEN
    CALL delete_userrole_snap_proc(p_person_batch_uid, p_portal_role_batch_uid, v_ds);
  ELSE
    CALL save_userrole_proc(p_person_batch_uid, p_portal_role_batch_uid, v_ds, 1, p_row_status, f_row_status, p_data_src_batch_uid, f_data_src_batch_uid, p_pk1);
    INSERT INTO tmp_userrole_keys (session_id, data_src_pk1, pk1) VALUES (p_session_id, v_ds, p_pk1);
  END IF;
END //
CREATE OR REPLACE PROCEDURE end_userrole_integration(IN p_session_id VARCHAR(64))
BEGIN
  UPDATE user_roles SET row_status = 2
   WHERE data_src_pk1 IN (SELECT data_src_pk1 FROM tmp_userrole_keys WHERE session_id = p_session_id AND pk1 IS NULL)
     AND pk1 NOT IN (SELECT pk1 FROM tmp_userrole_keys WHERE session_id = p_session_id AND pk1 IS NOT NULL);
  DELETE FROM tmp_userrole_keys WHERE session_id = p_session_id;
END //
-- DSM purges (DataSourceDbPersister.purgeAdminObjectsByDataType, AdminDeleteProcedureQuery): on MySQL
-- <table>_rm_by_ds(data source batch uid, row status) and <table>_rm_by_ds_date(..., date, ...)
-- delete the rows of that data source and status, with a date only those changed before it.
CREATE OR REPLACE PROCEDURE rm_data_source_rows(IN p_table VARCHAR(64), IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
BEGIN
  SET @rm_ds = p_data_src_batch_uid;
  SET @rm_date = p_dtmodified;
  SET @rm_status = p_row_status;
  SET @rm_sql = CONCAT('DELETE FROM `', p_table, '` WHERE data_src_pk1 = (SELECT pk1 FROM data_source WHERE batch_uid = ?)',
                       ' AND row_status = ? AND (? IS NULL OR dtmodified < ?)');
  PREPARE rm_statement FROM @rm_sql;
  EXECUTE rm_statement USING @rm_ds, @rm_status, @rm_date, @rm_date;
  DEALLOCATE PREPARE rm_statement;
END //
CREATE OR REPLACE PROCEDURE users_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
BEGIN
  CALL rm_data_source_rows('users', p_data_src_batch_uid, NULL, p_row_status);
  DELETE FROM portal_viewer WHERE users_pk1 NOT IN (SELECT pk1 FROM users);
END //
CREATE OR REPLACE PROCEDURE users_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
BEGIN
  CALL rm_data_source_rows('users', p_data_src_batch_uid, p_dtmodified, p_row_status);
  DELETE FROM portal_viewer WHERE users_pk1 NOT IN (SELECT pk1 FROM users);
END //
CREATE OR REPLACE PROCEDURE course_users_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('course_users', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE course_users_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('course_users', p_data_src_batch_uid, p_dtmodified, p_row_status) //
CREATE OR REPLACE PROCEDURE user_roles_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('user_roles', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE user_roles_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('user_roles', p_data_src_batch_uid, p_dtmodified, p_row_status) //
CREATE OR REPLACE PROCEDURE gateway_categories_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('gateway_categories', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE gateway_categories_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('gateway_categories', p_data_src_batch_uid, p_dtmodified, p_row_status) //
CREATE OR REPLACE PROCEDURE community_categories_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('community_categories', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE community_categories_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('community_categories', p_data_src_batch_uid, p_dtmodified, p_row_status) //
CREATE OR REPLACE PROCEDURE gateway_course_categories_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('gateway_course_categories', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE gateway_course_categories_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('gateway_course_categories', p_data_src_batch_uid, p_dtmodified, p_row_status) //
CREATE OR REPLACE PROCEDURE community_course_categories_rm_by_ds(IN p_data_src_batch_uid TEXT, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('community_course_categories', p_data_src_batch_uid, NULL, p_row_status) //
CREATE OR REPLACE PROCEDURE community_course_categories_rm_by_ds_date(IN p_data_src_batch_uid TEXT, IN p_dtmodified DATETIME, IN p_row_status VARCHAR(64))
  CALL rm_data_source_rows('community_course_categories', p_data_src_batch_uid, p_dtmodified, p_row_status) //
DELIMITER ;
