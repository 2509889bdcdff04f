-- Assessment area (parts 003, 004): QTI objects and results, course assessments, creation
-- settings, categories. Columns from AsiObjectDbMap, ResultObjectDbMap, CourseAssessmentDbMap,
-- AssessmentCreationSettingsDbMap, CategoryDbMap and ItemCategoryDbMap; the <table>_cr procedures
-- take the map's INPUT columns in map order, then the OUTPUT pk1. Rerunnable.

DROP TABLE IF EXISTS x_qti_asi_data;
DROP TABLE IF EXISTS x_qti_result_data;
DROP TABLE IF EXISTS item_category;
DROP TABLE IF EXISTS category;
DROP TABLE IF EXISTS course_assessment;
DROP TABLE IF EXISTS a_creation_setting;
DROP TABLE IF EXISTS qti_result_data;
DROP TABLE IF EXISTS qti_asi_data;

CREATE TABLE qti_asi_data (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parent_pk1 INT NULL,
  plirid VARCHAR(255) NULL,
  position INT NULL,
  data LONGTEXT NULL,
  crsmain_pk1 INT NULL,
  objectbank_pk1 INT NULL,
  bbmd_asi_type VARCHAR(10) NULL,
  bbmd_assessmenttype VARCHAR(10) NULL,
  bbmd_sectiontype VARCHAR(10) NULL,
  bbmd_questiontype VARCHAR(10) NULL,
  bbmd_numbertype VARCHAR(10) NULL,
  bbmd_orientationtype VARCHAR(10) NULL,
  bbmd_partialcredit CHAR(1) NULL,
  bbmd_date_added DATETIME NULL,
  bbmd_date_modified DATETIME NULL,
  bbmd_is_from_cartridge CHAR(1) NULL,
  bbmd_keywords VARCHAR(1000) NULL,
  qmd_absolutescore_max DOUBLE NULL,
  qmd_weighting DOUBLE NULL,
  KEY qti_asi_data_parent (parent_pk1),
  KEY qti_asi_data_course (crsmain_pk1),
  KEY qti_asi_data_plirid (plirid)
);

-- One row for every ancestor/descendant pair, distance 1 for a parent and its child.
CREATE TABLE x_qti_asi_data (
  ancestor_pk1 INT NOT NULL,
  descendant_pk1 INT NOT NULL,
  distance INT NOT NULL,
  PRIMARY KEY (ancestor_pk1, descendant_pk1),
  KEY x_qti_asi_data_desc (descendant_pk1)
);

CREATE TABLE qti_result_data (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parent_pk1 INT NULL,
  qti_asi_data_pk1 INT NULL,
  asi_plirid VARCHAR(255) NULL,
  asi_title VARCHAR(333) NULL,
  position INT NULL,
  data LONGTEXT NULL,
  bbmd_resulttype VARCHAR(10) NULL,
  bbmd_date_added DATETIME NULL,
  bbmd_date_modified DATETIME NULL,
  KEY qti_result_data_parent (parent_pk1),
  KEY qti_result_data_asi (qti_asi_data_pk1)
);

CREATE TABLE x_qti_result_data (
  ancestor_pk1 INT NOT NULL,
  descendant_pk1 INT NOT NULL,
  distance INT NOT NULL,
  PRIMARY KEY (ancestor_pk1, descendant_pk1),
  KEY x_qti_result_data_desc (descendant_pk1)
);

CREATE TABLE course_assessment (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  qti_asi_data_pk1 INT NULL,
  delivery_type_ind CHAR(1) NULL,
  multiple_attempts_ind CHAR(1) NULL,
  password_ind CHAR(1) NULL,
  password VARCHAR(255) NULL,
  external_window_ind CHAR(1) NULL,
  force_completion_ind CHAR(1) NULL,
  no_backtrack_ind CHAR(1) NULL,
  randomize_questions_ind CHAR(1) NULL,
  time_limit INT NULL,
  feedback_ind CHAR(1) NULL,
  KEY course_assessment_asi (qti_asi_data_pk1)
);

CREATE TABLE a_creation_setting (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  qti_asi_data_pk1 INT NULL,
  dflt_point_value DOUBLE NULL,
  ansr_fdbk_enabled CHAR(1) NULL,
  ansr_att_enabled CHAR(1) NULL,
  dflt_point_value_enabled CHAR(1) NULL,
  qstn_att_enabled CHAR(1) NULL,
  qstn_metadata_enabled CHAR(1) NULL,
  ansr_partial_credit_enabled CHAR(1) NULL,
  ansr_random_order_enabled CHAR(1) NULL,
  ansr_orientation_enabled CHAR(1) NULL,
  ansr_number_options_enabled CHAR(1) NULL,
  KEY a_creation_setting_asi (qti_asi_data_pk1)
);

CREATE TABLE category (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  category VARCHAR(255) NULL,
  category_type CHAR(1) NULL,
  KEY category_course (crsmain_pk1)
);

CREATE TABLE item_category (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  qti_asi_data_pk1 INT NULL,
  category_pk1 INT NULL,
  KEY item_category_asi (qti_asi_data_pk1),
  KEY item_category_category (category_pk1)
);

DELIMITER //

CREATE OR REPLACE PROCEDURE qti_asi_data_cr(
  IN p_parent_pk1 INT, IN p_plirid VARCHAR(255), IN p_position INT, IN p_data LONGTEXT,
  IN p_crsmain_pk1 INT, IN p_objectbank_pk1 INT, IN p_bbmd_asi_type VARCHAR(10),
  IN p_bbmd_assessmenttype VARCHAR(10), IN p_bbmd_sectiontype VARCHAR(10),
  IN p_bbmd_questiontype VARCHAR(10), IN p_bbmd_numbertype VARCHAR(10),
  IN p_bbmd_orientationtype VARCHAR(10), IN p_bbmd_partialcredit CHAR(1),
  IN p_bbmd_date_added DATETIME, IN p_bbmd_date_modified DATETIME,
  IN p_bbmd_is_from_cartridge CHAR(1), IN p_bbmd_keywords VARCHAR(1000),
  IN p_qmd_absolutescore_max DOUBLE, IN p_qmd_weighting DOUBLE, OUT p_pk1 INT)
BEGIN
  INSERT INTO qti_asi_data (parent_pk1, plirid, position, data, crsmain_pk1, objectbank_pk1,
    bbmd_asi_type, bbmd_assessmenttype, bbmd_sectiontype, bbmd_questiontype, bbmd_numbertype,
    bbmd_orientationtype, bbmd_partialcredit, bbmd_date_added, bbmd_date_modified,
    bbmd_is_from_cartridge, bbmd_keywords, qmd_absolutescore_max, qmd_weighting)
  VALUES (p_parent_pk1, p_plirid, p_position, p_data, p_crsmain_pk1, p_objectbank_pk1,
    p_bbmd_asi_type, p_bbmd_assessmenttype, p_bbmd_sectiontype, p_bbmd_questiontype,
    p_bbmd_numbertype, p_bbmd_orientationtype, p_bbmd_partialcredit, p_bbmd_date_added,
    p_bbmd_date_modified, p_bbmd_is_from_cartridge, p_bbmd_keywords, p_qmd_absolutescore_max,
    p_qmd_weighting);
  SET p_pk1 = LAST_INSERT_ID();
  IF p_parent_pk1 IS NOT NULL THEN
    INSERT INTO x_qti_asi_data (ancestor_pk1, descendant_pk1, distance)
      SELECT ancestor_pk1, p_pk1, distance + 1 FROM x_qti_asi_data WHERE descendant_pk1 = p_parent_pk1
      UNION ALL SELECT p_parent_pk1, p_pk1, 1;
  END IF;
END //

-- Removes an object with its whole subtree.
CREATE OR REPLACE PROCEDURE qti_asi_data_rm(IN p1 INT)
BEGIN
  DELETE FROM qti_asi_data WHERE pk1 = p1
     OR pk1 IN (SELECT descendant_pk1 FROM x_qti_asi_data WHERE ancestor_pk1 = p1);
  DELETE FROM x_qti_asi_data WHERE descendant_pk1 = p1 OR ancestor_pk1 = p1
     OR descendant_pk1 NOT IN (SELECT pk1 FROM qti_asi_data);
END //

-- Moves an object to new_position among its siblings, shifting the ones in between.
CREATE OR REPLACE PROCEDURE reposition_qti_asi_data(IN p_qti_asi_data_pk1 INT, IN p_new_position INT)
BEGIN
  DECLARE v_parent INT;
  DECLARE v_old INT;
  SELECT parent_pk1, position INTO v_parent, v_old FROM qti_asi_data WHERE pk1 = p_qti_asi_data_pk1;
  IF v_old IS NULL OR p_new_position < v_old THEN
    UPDATE qti_asi_data SET position = position + 1
     WHERE parent_pk1 <=> v_parent AND pk1 <> p_qti_asi_data_pk1
       AND position >= p_new_position AND (v_old IS NULL OR position < v_old);
  ELSEIF p_new_position > v_old THEN
    UPDATE qti_asi_data SET position = position - 1
     WHERE parent_pk1 <=> v_parent AND pk1 <> p_qti_asi_data_pk1
       AND position > v_old AND position <= p_new_position;
  END IF;
  UPDATE qti_asi_data SET position = p_new_position WHERE pk1 = p_qti_asi_data_pk1;
END //

-- Stamps the modification date of every ancestor of the object.
CREATE OR REPLACE PROCEDURE update_qti_bbmd_dtmod(IN p_pk1 INT)
BEGIN
  UPDATE qti_asi_data SET bbmd_date_modified = NOW()
   WHERE pk1 IN (SELECT ancestor_pk1 FROM x_qti_asi_data WHERE descendant_pk1 = p_pk1);
END //

-- Recomputes the maximum score of every ancestor of the object, nearest first, as the sum of its
-- children's. A random block (section type 3) keeps its own value, set from its question count.
CREATE OR REPLACE PROCEDURE update_qti_absscore_max(IN p_pk1 INT)
BEGIN
  DECLARE v_done INT DEFAULT 0;
  DECLARE v_ancestor INT;
  DECLARE c_ancestors CURSOR FOR
    SELECT x.ancestor_pk1 FROM x_qti_asi_data x JOIN qti_asi_data a ON a.pk1 = x.ancestor_pk1
     WHERE x.descendant_pk1 = p_pk1 AND NOT (a.bbmd_asi_type <=> '2' AND a.bbmd_sectiontype <=> '3')
     ORDER BY x.distance;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET v_done = 1;
  OPEN c_ancestors;
  ancestors: LOOP
    FETCH c_ancestors INTO v_ancestor;
    IF v_done = 1 THEN LEAVE ancestors; END IF;
    UPDATE qti_asi_data SET qmd_absolutescore_max =
      (SELECT COALESCE(SUM(c.qmd_absolutescore_max), 0) FROM (SELECT * FROM qti_asi_data) c WHERE c.parent_pk1 = v_ancestor)
     WHERE pk1 = v_ancestor;
  END LOOP;
  CLOSE c_ancestors;
END //

-- Copies an object and its subtree under a new parent in a course; returns the copy's id. A
-- question (asi type 3) is copied with its own subtree; an assessment or section is copied with its
-- sections but without their questions, which its caller copies one by one.
CREATE OR REPLACE PROCEDURE qti_asi_data_clone(IN p_qti_asi_data_pk1 INT, IN p_parent_pk1 INT,
  IN p_crsmain_pk1 INT, OUT p_pk1 INT)
BEGIN
  DECLARE v_done INT DEFAULT 0;
  DECLARE v_old INT;
  DECLARE v_old_parent INT;
  DECLARE v_new INT;
  DECLARE v_new_parent INT;
  DECLARE v_item INT;
  DECLARE c_subtree CURSOR FOR
    SELECT a.pk1, a.parent_pk1, a.bbmd_asi_type <=> '3' FROM qti_asi_data a
      JOIN x_qti_asi_data x ON x.descendant_pk1 = a.pk1
     WHERE x.ancestor_pk1 = p_qti_asi_data_pk1 ORDER BY x.distance, a.position, a.pk1;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET v_done = 1;
  CREATE TEMPORARY TABLE IF NOT EXISTS qti_asi_clone_map (old_pk1 INT PRIMARY KEY, new_pk1 INT);
  DELETE FROM qti_asi_clone_map;
  INSERT INTO qti_asi_data (parent_pk1, plirid, position, data, crsmain_pk1, objectbank_pk1,
    bbmd_asi_type, bbmd_assessmenttype, bbmd_sectiontype, bbmd_questiontype, bbmd_numbertype,
    bbmd_orientationtype, bbmd_partialcredit, bbmd_date_added, bbmd_date_modified,
    bbmd_is_from_cartridge, bbmd_keywords, qmd_absolutescore_max, qmd_weighting)
  SELECT p_parent_pk1, plirid, position, data, p_crsmain_pk1, objectbank_pk1, bbmd_asi_type,
    bbmd_assessmenttype, bbmd_sectiontype, bbmd_questiontype, bbmd_numbertype, bbmd_orientationtype,
    bbmd_partialcredit, NOW(), NOW(), bbmd_is_from_cartridge, bbmd_keywords,
    qmd_absolutescore_max, qmd_weighting
  FROM qti_asi_data WHERE pk1 = p_qti_asi_data_pk1;
  SET p_pk1 = LAST_INSERT_ID();
  INSERT INTO qti_asi_clone_map VALUES (p_qti_asi_data_pk1, p_pk1);
  IF p_parent_pk1 IS NOT NULL THEN
    INSERT INTO x_qti_asi_data (ancestor_pk1, descendant_pk1, distance)
      SELECT ancestor_pk1, p_pk1, distance + 1 FROM x_qti_asi_data WHERE descendant_pk1 = p_parent_pk1
      UNION ALL SELECT p_parent_pk1, p_pk1, 1;
  END IF;
  OPEN c_subtree;
  subtree: LOOP
    FETCH c_subtree INTO v_old, v_old_parent, v_item;
    IF v_done = 1 THEN LEAVE subtree; END IF;
    SET v_new_parent = (SELECT new_pk1 FROM qti_asi_clone_map WHERE old_pk1 = v_old_parent);
    IF v_new_parent IS NULL OR (v_item = 1 AND NOT EXISTS
        (SELECT 1 FROM qti_asi_data WHERE pk1 = p_qti_asi_data_pk1 AND bbmd_asi_type <=> '3')) THEN
      ITERATE subtree;
    END IF;
    INSERT INTO qti_asi_data (parent_pk1, plirid, position, data, crsmain_pk1, objectbank_pk1,
      bbmd_asi_type, bbmd_assessmenttype, bbmd_sectiontype, bbmd_questiontype, bbmd_numbertype,
      bbmd_orientationtype, bbmd_partialcredit, bbmd_date_added, bbmd_date_modified,
      bbmd_is_from_cartridge, bbmd_keywords, qmd_absolutescore_max, qmd_weighting)
    SELECT v_new_parent, plirid, position, data, p_crsmain_pk1, objectbank_pk1, bbmd_asi_type,
      bbmd_assessmenttype, bbmd_sectiontype, bbmd_questiontype, bbmd_numbertype,
      bbmd_orientationtype, bbmd_partialcredit, NOW(), NOW(), bbmd_is_from_cartridge,
      bbmd_keywords, qmd_absolutescore_max, qmd_weighting
    FROM qti_asi_data WHERE pk1 = v_old;
    SET v_new = LAST_INSERT_ID();
    INSERT INTO qti_asi_clone_map VALUES (v_old, v_new);
    INSERT INTO x_qti_asi_data (ancestor_pk1, descendant_pk1, distance)
      SELECT ancestor_pk1, v_new, distance + 1 FROM x_qti_asi_data WHERE descendant_pk1 = v_new_parent
      UNION ALL SELECT v_new_parent, v_new, 1;
  END LOOP;
  CLOSE c_subtree;
  DROP TEMPORARY TABLE qti_asi_clone_map;
END //

CREATE OR REPLACE PROCEDURE qti_result_data_cr(
  IN p_parent_pk1 INT, IN p_qti_asi_data_pk1 INT, IN p_asi_plirid VARCHAR(255),
  IN p_asi_title VARCHAR(333), IN p_position INT, IN p_data LONGTEXT,
  IN p_bbmd_resulttype VARCHAR(10), IN p_bbmd_date_added DATETIME,
  IN p_bbmd_date_modified DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO qti_result_data (parent_pk1, qti_asi_data_pk1, asi_plirid, asi_title, position,
    data, bbmd_resulttype, bbmd_date_added, bbmd_date_modified)
  VALUES (p_parent_pk1, p_qti_asi_data_pk1, p_asi_plirid, p_asi_title, p_position, p_data,
    p_bbmd_resulttype, p_bbmd_date_added, p_bbmd_date_modified);
  SET p_pk1 = LAST_INSERT_ID();
  IF p_parent_pk1 IS NOT NULL THEN
    INSERT INTO x_qti_result_data (ancestor_pk1, descendant_pk1, distance)
      SELECT ancestor_pk1, p_pk1, distance + 1 FROM x_qti_result_data WHERE descendant_pk1 = p_parent_pk1
      UNION ALL SELECT p_parent_pk1, p_pk1, 1;
  END IF;
END //

-- Removes a result with its whole subtree (called with the result's pk1).
CREATE OR REPLACE PROCEDURE qti_result_data_rm(IN p1 INT)
BEGIN
  DELETE FROM qti_result_data WHERE pk1 = p1
     OR pk1 IN (SELECT descendant_pk1 FROM x_qti_result_data WHERE ancestor_pk1 = p1);
  DELETE FROM x_qti_result_data WHERE descendant_pk1 = p1 OR ancestor_pk1 = p1
     OR descendant_pk1 NOT IN (SELECT pk1 FROM qti_result_data);
END //

CREATE OR REPLACE PROCEDURE update_qti_res_bbmd_dtmod(IN p_pk1 INT)
BEGIN
  UPDATE qti_result_data SET bbmd_date_modified = NOW()
   WHERE pk1 IN (SELECT ancestor_pk1 FROM x_qti_result_data WHERE descendant_pk1 = p_pk1);
END //

CREATE OR REPLACE PROCEDURE course_assessment_cr(
  IN p_crsmain_pk1 INT, IN p_qti_asi_data_pk1 INT, IN p_delivery_type_ind CHAR(1),
  IN p_multiple_attempts_ind CHAR(1), IN p_password_ind CHAR(1), IN p_password VARCHAR(255),
  IN p_external_window_ind CHAR(1), IN p_force_completion_ind CHAR(1),
  IN p_no_backtrack_ind CHAR(1), IN p_randomize_questions_ind CHAR(1), IN p_time_limit INT,
  IN p_feedback_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO course_assessment (crsmain_pk1, qti_asi_data_pk1, delivery_type_ind,
    multiple_attempts_ind, password_ind, password, external_window_ind, force_completion_ind,
    no_backtrack_ind, randomize_questions_ind, time_limit, feedback_ind)
  VALUES (p_crsmain_pk1, p_qti_asi_data_pk1, p_delivery_type_ind, p_multiple_attempts_ind,
    p_password_ind, p_password, p_external_window_ind, p_force_completion_ind, p_no_backtrack_ind,
    p_randomize_questions_ind, p_time_limit, p_feedback_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_assessment_rm(IN p1 INT)
BEGIN
  DELETE FROM course_assessment WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE a_creation_setting_cr(
  IN p_qti_asi_data_pk1 INT, IN p_dflt_point_value DOUBLE, IN p_ansr_att_enabled CHAR(1),
  IN p_ansr_fdbk_enabled CHAR(1), IN p_dflt_point_value_enabled CHAR(1),
  IN p_qstn_att_enabled CHAR(1), IN p_qstn_metadata_enabled CHAR(1),
  IN p_ansr_partial_credit_enabled CHAR(1), IN p_ansr_random_order_enabled CHAR(1),
  IN p_ansr_orientation_enabled CHAR(1), IN p_ansr_number_options_enabled CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO a_creation_setting (qti_asi_data_pk1, dflt_point_value, ansr_fdbk_enabled,
    ansr_att_enabled, dflt_point_value_enabled, qstn_att_enabled, qstn_metadata_enabled,
    ansr_partial_credit_enabled, ansr_random_order_enabled, ansr_orientation_enabled,
    ansr_number_options_enabled)
  VALUES (p_qti_asi_data_pk1, p_dflt_point_value, p_ansr_fdbk_enabled, p_ansr_att_enabled,
    p_dflt_point_value_enabled, p_qstn_att_enabled, p_qstn_metadata_enabled,
    p_ansr_partial_credit_enabled, p_ansr_random_order_enabled, p_ansr_orientation_enabled,
    p_ansr_number_options_enabled);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE a_creation_setting_rm(IN p1 INT)
BEGIN
  DELETE FROM a_creation_setting WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE category_cr(IN p_crsmain_pk1 INT, IN p_category VARCHAR(255),
  IN p_category_type CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO category (crsmain_pk1, category, category_type)
  VALUES (p_crsmain_pk1, p_category, p_category_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

-- Removes a category and its links to questions.
CREATE OR REPLACE PROCEDURE category_rm(IN p1 INT)
BEGIN
  DELETE FROM item_category WHERE category_pk1 = p1;
  DELETE FROM category WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE item_category_cr(IN p_qti_asi_data_pk1 INT, IN p_category_pk1 INT,
  OUT p_pk1 INT)
BEGIN
  INSERT INTO item_category (qti_asi_data_pk1, category_pk1)
  VALUES (p_qti_asi_data_pk1, p_category_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

-- Removes one question-category link (called with the link's pk1).
CREATE OR REPLACE PROCEDURE item_category_rm(IN p1 INT)
BEGIN
  DELETE FROM item_category WHERE pk1 = p1;
END //

-- Removes all category links of one question (the by-question form of item_category_rm, which
-- MariaDB's positional calls cannot tell apart by parameter name).
CREATE OR REPLACE PROCEDURE item_category_rm_by_asi(IN p_qti_asi_data_pk1 INT)
BEGIN
  DELETE FROM item_category WHERE qti_asi_data_pk1 = p_qti_asi_data_pk1;
END //

DELIMITER ;
