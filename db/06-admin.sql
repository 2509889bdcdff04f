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
CREATE OR REPLACE PROCEDURE course_conference_main_cp(IN p_src_crsmain_pk1 INT, IN p_tgt_crsmain_pk1 INT, IN p_commit_frequency INT, IN p_session_id VARCHAR(64))
BEGIN
  CALL clone_course_rows_where('conference_main', 'crsmain_pk1', p_src_crsmain_pk1, p_tgt_crsmain_pk1, 'groups_pk1 IS NULL', p_session_id);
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
