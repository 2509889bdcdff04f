-- Platform schema (MariaDB): virtual installations, registries, locales, task queue, plug-ins,
-- tracking, cache tokens. Loaded by .ci/run into database test: mysql -uroot test < db/01-platform.sql
-- Rerunnable. Columns follow the *DbMap classes; <table>_cr inserts a row through
-- StoredProcedureQuery (in parameters in mapping order, then the new pk1 as the out parameter).

DROP TABLE IF EXISTS bb_instance;
CREATE TABLE bb_instance (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  created_date DATETIME DEFAULT CURRENT_TIMESTAMP,
  modified_date DATETIME DEFAULT CURRENT_TIMESTAMP,
  db_host VARCHAR(255) NULL,
  name VARCHAR(255) NULL,
  db_type VARCHAR(255) NULL,
  bbuid VARCHAR(255) NULL,
  db_port INT NULL,
  db_user VARCHAR(255) NULL,
  db_pass VARCHAR(255) NULL,
  db_instance VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  online_ind CHAR(1) NULL,
  stat_db_port INT NULL,
  stat_db_pass VARCHAR(255) NULL,
  stat_db_host VARCHAR(255) NULL,
  stat_enabled_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS bb_instance_host;
CREATE TABLE bb_instance_host (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  description VARCHAR(255) NULL,
  hostname VARCHAR(255) NULL,
  default_ind CHAR(1) NULL,
  online_ind CHAR(1) NULL,
  bb_instance_pk1 INT NULL
);

DROP TABLE IF EXISTS system_registry;
CREATE TABLE system_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP,
  registry_key VARCHAR(255) NULL,
  registry_value LONGTEXT NULL,
  permissions CHAR(1) NULL,
  description VARCHAR(255) NULL
);

DROP TABLE IF EXISTS system_info_registry;
CREATE TABLE system_info_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP,
  registry_key VARCHAR(255) NULL,
  registry_value LONGTEXT NULL,
  permission CHAR(1) NULL
);

DROP TABLE IF EXISTS system_config_registry;
CREATE TABLE system_config_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  hostname VARCHAR(255) NULL,
  bb_config_props LONGTEXT NULL
);

DROP TABLE IF EXISTS locales;
CREATE TABLE locales (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  locale VARCHAR(255) NULL,
  name VARCHAR(255) NULL,
  alias VARCHAR(255) NULL,
  is_enabled_course CHAR(1) NULL,
  is_enabled_organization CHAR(1) NULL,
  is_enabled_user CHAR(1) NULL,
  is_enabled CHAR(1) NULL,
  is_default CHAR(1) NULL
);

DROP TABLE IF EXISTS queued_tasks;
CREATE TABLE queued_tasks (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP,
  title VARCHAR(255) NULL,
  task_type VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  users_pk1 INT NULL,
  entry_node VARCHAR(255) NULL,
  process_node VARCHAR(255) NULL,
  start_date DATETIME NULL,
  end_date DATETIME NULL,
  arguments LONGTEXT NULL,
  results LONGTEXT NULL
);

DROP TABLE IF EXISTS plugins;
CREATE TABLE plugins (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  handle VARCHAR(255) NULL,
  vendor_id VARCHAR(255) NULL,
  vendor_name VARCHAR(255) NULL,
  vendor_url VARCHAR(255) NULL,
  vendor_description LONGTEXT NULL,
  description LONGTEXT NULL,
  action_http_config VARCHAR(255) NULL,
  action_http_remove VARCHAR(255) NULL,
  version_major INT NULL,
  version_minor INT NULL,
  version_patch INT NULL,
  permissions LONGTEXT NULL,
  available_flag VARCHAR(255) NULL,
  deploy_type VARCHAR(255) NULL
);

DROP TABLE IF EXISTS content_handlers;
CREATE TABLE content_handlers (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  handle VARCHAR(255) NULL,
  action_http_create VARCHAR(255) NULL,
  action_http_modify VARCHAR(255) NULL,
  action_http_remove VARCHAR(255) NULL,
  available_ind CHAR(1) NULL,
  can_copy_ind CHAR(1) NULL,
  icon_list VARCHAR(255) NULL,
  icon_toolbar VARCHAR(255) NULL,
  plugins_pk1 INT NULL,
  action_http_view VARCHAR(255) NULL,
  action_http_cpview VARCHAR(255) NULL,
  application VARCHAR(255) NULL
);

-- A content handler switched on or off for one course (ContentHandlerDbLoaderImpl joins it).
DROP TABLE IF EXISTS course_content_handlers;
CREATE TABLE course_content_handlers (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  content_handlers_pk1 INT NULL,
  available_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS activity_accumulator;
CREATE TABLE activity_accumulator (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  content_pk1 INT NULL,
  course_pk1 INT NULL,
  user_pk1 INT NULL,
  forum_pk1 INT NULL,
  group_pk1 INT NULL,
  data LONGTEXT NULL,
  internal_handle VARCHAR(255) NULL,
  messages LONGTEXT NULL,
  status INT NULL,
  session_id INT NULL,
  timestamp DATETIME NULL,
  event_type VARCHAR(255) NULL
);

DROP TABLE IF EXISTS entitlement;
CREATE TABLE entitlement (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  entitlement_uid VARCHAR(255) NULL
);

-- The entitlements the code checks (EntitlementDbLoaderImpl numbers them by uid for the role masks),
-- and the roles that hold them: course roles as CourseMembershipDbMap stores them (P instructor,
-- T teaching assistant, B course builder, G grader, S student, U guest), system roles as UserDbMap
-- stores them (system_roles). A course guest holds none: HttpDownloadFileServlet lets guests in
-- through the course's allow-guests setting instead.
INSERT INTO entitlement (entitlement_uid) VALUES
  ('course.communication.VIEW'), ('course.content.MODIFY'), ('course.content.VIEW'),
  ('course.control_panel.VIEW'), ('course.gradebook-export.EXECUTE'), ('course.gradebook.MODIFY'),
  ('course.tools.VIEW'), ('system.admin.VIEW'), ('system.context-encryption.EXECUTE'),
  ('system.generic.VIEW'), ('system.integration.admin.EXECUTE'), ('system.portaloptions.VIEW'),
  ('system.vi-data.VIEW');

DROP TABLE IF EXISTS course_roles_entitlement;
CREATE TABLE course_roles_entitlement (
  course_role VARCHAR(8) NOT NULL,
  entitlement_uid VARCHAR(255) NOT NULL,
  PRIMARY KEY (course_role, entitlement_uid)
);
INSERT INTO course_roles_entitlement (course_role, entitlement_uid) VALUES
  ('P', 'course.communication.VIEW'), ('P', 'course.content.MODIFY'), ('P', 'course.content.VIEW'),
  ('P', 'course.control_panel.VIEW'), ('P', 'course.gradebook-export.EXECUTE'), ('P', 'course.gradebook.MODIFY'),
  ('P', 'course.tools.VIEW'),
  ('T', 'course.communication.VIEW'), ('T', 'course.content.MODIFY'), ('T', 'course.content.VIEW'),
  ('T', 'course.control_panel.VIEW'), ('T', 'course.gradebook-export.EXECUTE'), ('T', 'course.gradebook.MODIFY'),
  ('T', 'course.tools.VIEW'),
  ('B', 'course.communication.VIEW'), ('B', 'course.content.MODIFY'), ('B', 'course.content.VIEW'),
  ('B', 'course.control_panel.VIEW'), ('B', 'course.tools.VIEW'),
  ('G', 'course.communication.VIEW'), ('G', 'course.content.VIEW'), ('G', 'course.control_panel.VIEW'),
  ('G', 'course.gradebook-export.EXECUTE'), ('G', 'course.gradebook.MODIFY'), ('G', 'course.tools.VIEW'),
  ('S', 'course.communication.VIEW'), ('S', 'course.content.VIEW'), ('S', 'course.tools.VIEW');

DROP TABLE IF EXISTS system_roles_entitlement;
CREATE TABLE system_roles_entitlement (
  system_role VARCHAR(8) NOT NULL,
  entitlement_uid VARCHAR(255) NOT NULL,
  PRIMARY KEY (system_role, entitlement_uid)
);
-- The system administrator holds every entitlement; the others what their role names.
INSERT INTO system_roles_entitlement (system_role, entitlement_uid)
  SELECT 'Z', entitlement_uid FROM entitlement;
INSERT INTO system_roles_entitlement (system_role, entitlement_uid) VALUES
  ('H', 'system.admin.VIEW'), ('H', 'system.generic.VIEW'), ('H', 'system.portaloptions.VIEW'),
  ('H', 'system.vi-data.VIEW'),
  ('C', 'system.admin.VIEW'), ('C', 'system.generic.VIEW'),
  ('R', 'system.admin.VIEW'), ('R', 'system.generic.VIEW'), ('R', 'course.content.VIEW'),
  ('R', 'course.control_panel.VIEW'),
  ('A', 'system.admin.VIEW'), ('A', 'system.generic.VIEW'),
  ('N', 'system.generic.VIEW'), ('O', 'system.generic.VIEW'),
  ('X', 'system.integration.admin.EXECUTE'),
  ('E', 'system.admin.VIEW'), ('E', 'system.generic.VIEW'),
  ('M', 'system.admin.VIEW'), ('M', 'system.generic.VIEW');

DELIMITER //
CREATE OR REPLACE PROCEDURE bb_instance_cr(IN p_db_host VARCHAR(255), IN p_name VARCHAR(255), IN p_db_type VARCHAR(255), IN p_bbuid VARCHAR(255), IN p_db_port INT, IN p_db_user VARCHAR(255), IN p_db_pass VARCHAR(255), IN p_db_instance VARCHAR(255), IN p_description VARCHAR(255), IN p_online_ind CHAR(1), IN p_stat_db_port INT, IN p_stat_db_pass VARCHAR(255), IN p_stat_db_host VARCHAR(255), IN p_stat_enabled_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO bb_instance (db_host, name, db_type, bbuid, db_port, db_user, db_pass, db_instance, description, online_ind, stat_db_port, stat_db_pass, stat_db_host, stat_enabled_ind) VALUES (p_db_host, p_name, p_db_type, p_bbuid, p_db_port, p_db_user, p_db_pass, p_db_instance, p_description, p_online_ind, p_stat_db_port, p_stat_db_pass, p_stat_db_host, p_stat_enabled_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE bb_instance_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM bb_instance WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE bb_instance_host_cr(IN p_description VARCHAR(255), IN p_hostname VARCHAR(255), IN p_default_ind CHAR(1), IN p_online_ind CHAR(1), IN p_bb_instance_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO bb_instance_host (description, hostname, default_ind, online_ind, bb_instance_pk1) VALUES (p_description, p_hostname, p_default_ind, p_online_ind, p_bb_instance_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE bb_instance_host_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM bb_instance_host WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE system_registry_cr(IN p_registry_key VARCHAR(255), IN p_registry_value LONGTEXT, IN p_permissions CHAR(1), IN p_description VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO system_registry (registry_key, registry_value, permissions, description) VALUES (p_registry_key, p_registry_value, p_permissions, p_description);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE system_registry_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM system_registry WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE system_info_registry_cr(IN p_registry_key VARCHAR(255), IN p_registry_value LONGTEXT, IN p_permission CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO system_info_registry (registry_key, registry_value, permission) VALUES (p_registry_key, p_registry_value, p_permission);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE system_info_registry_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM system_info_registry WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE system_config_registry_cr(IN p_hostname VARCHAR(255), IN p_bb_config_props LONGTEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO system_config_registry (hostname, bb_config_props) VALUES (p_hostname, p_bb_config_props);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE system_config_registry_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM system_config_registry WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE locales_cr(IN p_locale VARCHAR(255), IN p_name VARCHAR(255), IN p_alias VARCHAR(255), IN p_is_enabled_course CHAR(1), IN p_is_enabled_organization CHAR(1), IN p_is_enabled_user CHAR(1), IN p_is_enabled CHAR(1), IN p_is_default CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO locales (locale, name, alias, is_enabled_course, is_enabled_organization, is_enabled_user, is_enabled, is_default) VALUES (p_locale, p_name, p_alias, p_is_enabled_course, p_is_enabled_organization, p_is_enabled_user, p_is_enabled, p_is_default);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE queued_tasks_cr(IN p_title VARCHAR(255), IN p_task_type VARCHAR(255), IN p_status VARCHAR(255), IN p_users_pk1 INT, IN p_entry_node VARCHAR(255), IN p_process_node VARCHAR(255), IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_arguments LONGTEXT, IN p_results LONGTEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO queued_tasks (title, task_type, status, users_pk1, entry_node, process_node, start_date, end_date, arguments, results) VALUES (p_title, p_task_type, p_status, p_users_pk1, p_entry_node, p_process_node, p_start_date, p_end_date, p_arguments, p_results);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE queued_tasks_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM queued_tasks WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE plugins_cr(IN p_name VARCHAR(255), IN p_handle VARCHAR(255), IN p_vendor_id VARCHAR(255), IN p_vendor_name VARCHAR(255), IN p_vendor_url VARCHAR(255), IN p_vendor_description LONGTEXT, IN p_description LONGTEXT, IN p_action_http_config VARCHAR(255), IN p_action_http_remove VARCHAR(255), IN p_version_major INT, IN p_version_minor INT, IN p_version_patch INT, IN p_permissions LONGTEXT, IN p_available_flag VARCHAR(255), IN p_deploy_type VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO plugins (name, handle, vendor_id, vendor_name, vendor_url, vendor_description, description, action_http_config, action_http_remove, version_major, version_minor, version_patch, permissions, available_flag, deploy_type) VALUES (p_name, p_handle, p_vendor_id, p_vendor_name, p_vendor_url, p_vendor_description, p_description, p_action_http_config, p_action_http_remove, p_version_major, p_version_minor, p_version_patch, p_permissions, p_available_flag, p_deploy_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
-- Removes a plug-in with the portal and navigation rows it registered (PlugInManager.removePlugIn
-- refreshes those caches afterwards): its modules and the rows that name them, its module types, its
-- navigation applications and their items, its RSS channels and their items. Content handlers stay: an
-- upgrade keeps their ids.
CREATE OR REPLACE PROCEDURE plugins_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_layout WHERE module_pk1 IN (SELECT pk1 FROM module WHERE plugins_pk1 = p_pk1);
  DELETE FROM module_module_group WHERE module_pk1 IN (SELECT pk1 FROM module WHERE plugins_pk1 = p_pk1);
  DELETE FROM module_admin WHERE module_pk1 IN (SELECT pk1 FROM module WHERE plugins_pk1 = p_pk1);
  DELETE FROM portal_extra_info WHERE module_pk1 IN (SELECT pk1 FROM module WHERE plugins_pk1 = p_pk1);
  DELETE FROM layout_family_req_module WHERE module_pk1 IN (SELECT pk1 FROM module WHERE plugins_pk1 = p_pk1);
  DELETE FROM module WHERE plugins_pk1 = p_pk1;
  DELETE FROM module_type WHERE plugins_pk1 = p_pk1;
  DELETE FROM navigation_item WHERE application IN (SELECT application FROM application WHERE plugins_pk1 = p_pk1);
  DELETE FROM application WHERE plugins_pk1 = p_pk1;
  DELETE FROM channel_item WHERE channel_pk1 IN (SELECT pk1 FROM channel WHERE plugins_pk1 = p_pk1);
  DELETE FROM channel WHERE plugins_pk1 = p_pk1;
  DELETE FROM plugins WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE content_handlers_cr(IN p_name VARCHAR(255), IN p_handle VARCHAR(255), IN p_action_http_create VARCHAR(255), IN p_action_http_modify VARCHAR(255), IN p_action_http_remove VARCHAR(255), IN p_available_ind CHAR(1), IN p_can_copy_ind CHAR(1), IN p_icon_list VARCHAR(255), IN p_icon_toolbar VARCHAR(255), IN p_plugins_pk1 INT, IN p_action_http_view VARCHAR(255), IN p_action_http_cpview VARCHAR(255), IN p_application VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO content_handlers (name, handle, action_http_create, action_http_modify, action_http_remove, available_ind, can_copy_ind, icon_list, icon_toolbar, plugins_pk1, action_http_view, action_http_cpview, application) VALUES (p_name, p_handle, p_action_http_create, p_action_http_modify, p_action_http_remove, p_available_ind, p_can_copy_ind, p_icon_list, p_icon_toolbar, p_plugins_pk1, p_action_http_view, p_action_http_cpview, p_application);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE content_handlers_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM content_handlers WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE activity_accumulator_cr(IN p_content_pk1 INT, IN p_course_pk1 INT, IN p_user_pk1 INT, IN p_forum_pk1 INT, IN p_group_pk1 INT, IN p_data LONGTEXT, IN p_internal_handle VARCHAR(255), IN p_messages LONGTEXT, IN p_status INT, IN p_session_id INT, IN p_timestamp DATETIME, IN p_event_type VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO activity_accumulator (content_pk1, course_pk1, user_pk1, forum_pk1, group_pk1, data, internal_handle, messages, status, session_id, timestamp, event_type) VALUES (p_content_pk1, p_course_pk1, p_user_pk1, p_forum_pk1, p_group_pk1, p_data, p_internal_handle, p_messages, p_status, p_session_id, p_timestamp, p_event_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE activity_accumulator_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM activity_accumulator WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE entitlement_cr(IN p_entitlement_uid VARCHAR(255), OUT p_pk1 INT)
BEGIN
  INSERT INTO entitlement (entitlement_uid) VALUES (p_entitlement_uid);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE entitlement_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM entitlement WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE touch_cache(IN p_cache_key VARCHAR(255), OUT p_last_modified DATETIME)
BEGIN
  SET p_last_modified = NOW();
  INSERT INTO cache_tokens (cache_key, last_modified) VALUES (p_cache_key, p_last_modified)
    ON DUPLICATE KEY UPDATE last_modified = p_last_modified;
END //
CREATE OR REPLACE PROCEDURE get_next_task(IN p_node_name VARCHAR(255), OUT p_pk1 INT)
BEGIN
  SET p_pk1 = (SELECT pk1 FROM queued_tasks WHERE status = 'W' ORDER BY dtcreated, pk1 LIMIT 1);
  IF p_pk1 IS NOT NULL THEN
    UPDATE queued_tasks SET status = 'A', process_node = p_node_name, dtmodified = NOW()
      WHERE pk1 = p_pk1 AND status = 'W';
    IF ROW_COUNT() = 0 THEN
      SET p_pk1 = NULL;
    END IF;
  END IF;
END //
-- One row a day in system_tracking from the accumulated activity since the last row.
-- Locales are removed by id or by locale string, and updated by id or, without one, by locale string.
CREATE OR REPLACE PROCEDURE locales_rm(IN p_pk1 INT, IN p_locale VARCHAR(255))
BEGIN
  DELETE FROM locales WHERE pk1 = p_pk1 OR locale = p_locale;
END //
CREATE OR REPLACE PROCEDURE locales_ud(IN p_pk1 INT, IN p_locale VARCHAR(255), IN p_name VARCHAR(255), IN p_alias VARCHAR(255),
  IN p_is_enabled_course CHAR(1), IN p_is_enabled_organization CHAR(1), IN p_is_enabled_user CHAR(1), IN p_is_enabled CHAR(1), IN p_is_default CHAR(1))
BEGIN
  UPDATE locales SET locale = p_locale, name = p_name, alias = p_alias, is_enabled_course = p_is_enabled_course,
      is_enabled_organization = p_is_enabled_organization, is_enabled_user = p_is_enabled_user,
      is_enabled = p_is_enabled, is_default = p_is_default
    WHERE pk1 = p_pk1 OR (p_pk1 IS NULL AND locale = p_locale);
END //
CREATE OR REPLACE PROCEDURE daily_system_tracking()
BEGIN
  DECLARE since DATETIME;
  SELECT COALESCE(MAX(TIMESTAMP), '1970-01-01') INTO since FROM system_tracking;
  INSERT INTO system_tracking (TIMESTAMP, PAGE_VIEWS, COURSE_PAGE_VIEWS, SESSIONS, LOGIN_ATTEMPTS_SUCCESS, LOGIN_ATTEMPTS_FAILURE)
    SELECT NOW(),
           SUM(event_type = 'PAGE_ACCESS'),
           SUM(event_type = 'COURSE_ACCESS'),
           COUNT(DISTINCT session_id),
           SUM(event_type = 'LOGIN_ATTEMPT' AND status = 1),
           SUM(event_type = 'LOGIN_ATTEMPT' AND status <> 1)
      FROM activity_accumulator WHERE timestamp > since;
END //
-- Deletes accumulated activity: a number keeps that many days, anything else is a date and time
-- before which rows go.
CREATE OR REPLACE PROCEDURE purge_accumulator(IN p_before VARCHAR(64))
BEGIN
  IF p_before REGEXP '^[0-9]+$' THEN
    DELETE FROM activity_accumulator WHERE timestamp < NOW() - INTERVAL CAST(p_before AS UNSIGNED) DAY;
  ELSE
    DELETE FROM activity_accumulator WHERE timestamp < CAST(p_before AS DATETIME);
  END IF;
END //
DELIMITER ;

-- Names of the system roles (bundle keys), reset by ChangeLocaleTool.
DROP TABLE IF EXISTS system_roles;
CREATE TABLE system_roles (
  system_role VARCHAR(8) NOT NULL PRIMARY KEY,
  name VARCHAR(255) NULL,
  default_name VARCHAR(255) NULL
);
INSERT INTO system_roles (system_role, name, default_name) VALUES
  ('Z', 'Z.name', 'Z.default_name'), ('H', 'H.name', 'H.default_name'), ('C', 'C.name', 'C.default_name'),
  ('R', 'R.name', 'R.default_name'), ('A', 'A.name', 'A.default_name'), ('U', 'U.name', 'U.default_name'),
  ('N', 'N.name', 'N.default_name'), ('O', 'O.name', 'O.default_name'), ('X', 'X.name', 'X.default_name'),
  ('Y', 'Y.name', 'Y.default_name'), ('E', 'E.name', 'E.default_name'), ('M', 'M.name', 'M.default_name');

DROP TABLE IF EXISTS system_tracking;
CREATE TABLE system_tracking (
  TIMESTAMP DATETIME NULL,
  ACTIVE_COURSE_USERS INT NULL,
  ACTIVECOURSES INT NULL,
  ACTIVEORGANIZATIONS INT NULL,
  ACTIVEUSERS INT NULL,
  CARTRIDGES INT NULL,
  COURSE_PAGE_VIEWS INT NULL,
  COURSE_USERS_B INT NULL,
  COURSE_USERS_G INT NULL,
  COURSE_USERS_P INT NULL,
  COURSE_USERS_S INT NULL,
  COURSE_USERS_T INT NULL,
  COURSE_USERS_U INT NULL,
  COURSES INT NULL,
  INST_USERS_1 INT NULL,
  INST_USERS_2 INT NULL,
  INST_USERS_3 INT NULL,
  INST_USERS_4 INT NULL,
  INST_USERS_5 INT NULL,
  INST_USERS_6 INT NULL,
  INST_USERS_7 INT NULL,
  INST_USERS_8 INT NULL,
  INST_USERS_9 INT NULL,
  INST_USERS_10 INT NULL,
  INST_USERS_11 INT NULL,
  INST_USERS_12 INT NULL,
  INST_USERS_13 INT NULL,
  INST_USERS_14 INT NULL,
  INST_USERS_15 INT NULL,
  INST_USERS_16 INT NULL,
  INST_USERS_17 INT NULL,
  INST_USERS_18 INT NULL,
  INST_USERS_19 INT NULL,
  INST_USERS_20 INT NULL,
  LOGIN_ATTEMPTS_FAILURE INT NULL,
  LOGIN_ATTEMPTS_SUCCESS INT NULL,
  ORGANIZATIONS INT NULL,
  PAGE_VIEWS INT NULL,
  SESSIONS INT NULL,
  SYSTEMEXTENSIONS INT NULL,
  USERS INT NULL,
  AVAILABLE_USERS INT NULL,
  USERS_A INT NULL,
  USERS_C INT NULL,
  USERS_H INT NULL,
  USERS_N INT NULL,
  USERS_O INT NULL,
  USERS_R INT NULL,
  USERS_U INT NULL,
  USERS_Z INT NULL
);

DROP TABLE IF EXISTS cache_tokens;
CREATE TABLE cache_tokens (
  cache_key VARCHAR(255) NOT NULL PRIMARY KEY,
  last_modified DATETIME NULL
);

-- Logins of the default virtual installation: its main store and its statistics store (the
-- statistics login is the main user name plus "_stats").
CREATE USER IF NOT EXISTS 'bb_bb60'@'localhost' IDENTIFIED BY 'bb_bb60';
CREATE USER IF NOT EXISTS 'bb_bb60'@'%' IDENTIFIED BY 'bb_bb60';
CREATE USER IF NOT EXISTS 'bb_bb60_stats'@'localhost' IDENTIFIED BY 'bb_bb60';
CREATE USER IF NOT EXISTS 'bb_bb60_stats'@'%' IDENTIFIED BY 'bb_bb60';
GRANT ALL PRIVILEGES ON test.* TO 'bb_bb60'@'localhost', 'bb_bb60'@'%', 'bb_bb60_stats'@'localhost', 'bb_bb60_stats'@'%';

-- The default virtual installation (bbuid bb_bb60) and its host; its store is built from the
-- mysql-template of config/bb-db-config.xml with this host, port, user and password.
INSERT INTO bb_instance (pk1, db_host, name, db_type, bbuid, db_port, db_user, db_pass, db_instance, description, online_ind, stat_db_port, stat_db_pass, stat_db_host, stat_enabled_ind)
  VALUES (1, '127.0.0.1', 'Default', 'mysql', 'bb_bb60', 3306, 'bb_bb60', 'bb_bb60', '', 'Default virtual installation', 'Y', 3306, 'bb_bb60', '127.0.0.1', 'N');
INSERT INTO bb_instance_host (pk1, description, hostname, default_ind, online_ind, bb_instance_pk1)
  VALUES (1, 'Default host', 'localhost', 'Y', 'Y', 1);
-- Release of the schema; BbServiceManager compares it with bbconfig.version.number up to the last dot.
INSERT INTO system_registry (registry_key, registry_value, permissions, description)
  VALUES ('release_number', '6.0.0.0', 'N', 'Release of the database schema');
INSERT INTO locales (locale, name, alias, is_enabled_course, is_enabled_organization, is_enabled_user, is_enabled, is_default)
  VALUES ('en_US', 'English (United States)', 'en_US', 'Y', 'Y', 'Y', 'Y', 'Y');

