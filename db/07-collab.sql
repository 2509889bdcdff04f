-- Collaboration / virtual classroom tables (parts 006 blackboard.collab.* maps, 014 server).
-- Columns from CollabToolDbMap, CollabToolContainerTypeDbMap, VcServerDbMap, CollabSessionDbMap,
-- CollabArchiveDescriptorDbMap, ArchiveEventTypeDbMap and ArchiveEventDbMap. Rerunnable.
-- Insert procedures <table>_cr take the INPUT columns in mapping order, then the pk1 out
-- parameter (StoredProcedureQuery numbers outputs after inputs); delete procedures <table>_rm
-- take the pk1.

DROP TABLE IF EXISTS vc_archive_event;
DROP TABLE IF EXISTS vc_archive_event_type;
DROP TABLE IF EXISTS collab_archive_descriptor;
DROP TABLE IF EXISTS collab_session;
DROP TABLE IF EXISTS vc_server;
DROP TABLE IF EXISTS collab_tool_supported_ctr;
DROP TABLE IF EXISTS collab_tool_ctr_type;
DROP TABLE IF EXISTS collab_tool;

CREATE TABLE collab_tool (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255),
  icon_url VARCHAR(255),
  webapp_context_path VARCHAR(255)
);

CREATE TABLE collab_tool_ctr_type (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50)
);

CREATE TABLE collab_tool_supported_ctr (
  collab_tool_pk1 INT NOT NULL,
  collab_tool_ctr_type_pk1 INT NOT NULL,
  PRIMARY KEY (collab_tool_pk1, collab_tool_ctr_type_pk1)
);

CREATE TABLE vc_server (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  host VARCHAR(255),
  tcp_port INT,
  http_port INT,
  online_ind CHAR(1) DEFAULT 'Y',
  https_ind CHAR(1) DEFAULT 'N'
);

CREATE TABLE collab_session (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255),
  scheduled_start_date DATETIME,
  scheduled_end_date DATETIME,
  is_available CHAR(1) DEFAULT 'Y',
  collab_tool_pk1 INT,
  crsmain_pk1 INT,
  groups_pk1 INT,
  vc_server_pk1 INT,
  KEY collab_session_crsmain (crsmain_pk1),
  KEY collab_session_groups (groups_pk1)
);

CREATE TABLE collab_archive_descriptor (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  collab_session_pk1 INT,
  create_date DATETIME,
  end_date DATETIME,
  title VARCHAR(255),
  file_size_bytes INT,
  is_available CHAR(1) DEFAULT 'Y',
  KEY collab_archive_descriptor_session (collab_session_pk1)
);

CREATE TABLE vc_archive_event_type (
  pk1 INT NOT NULL PRIMARY KEY,
  archive_event_class VARCHAR(255)
);

CREATE TABLE vc_archive_event (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  collab_archive_descriptor_pk1 INT,
  source_user_pk1 INT,
  event_id INT,
  timestamp DATETIME,
  target_user_pk1 INT,
  text_arg LONGTEXT,
  parent_event_id INT,
  vc_archive_event_type_pk1 INT,
  KEY vc_archive_event_archive (collab_archive_descriptor_pk1)
);

-- The event types that ArchiveEventDbMap binds ("1" .. "20") and the class each row loads as.
INSERT INTO vc_archive_event_type (pk1, archive_event_class) VALUES
  (1, 'blackboard.collab.vc.data.HandRaisedEvent'),
  (2, 'blackboard.collab.vc.data.HandLoweredEvent'),
  (3, 'blackboard.collab.vc.data.ModeratorJoinEvent'),
  (4, 'blackboard.collab.vc.data.StudentJoinEvent'),
  (5, 'blackboard.collab.vc.data.ModeratorLeaveEvent'),
  (6, 'blackboard.collab.vc.data.StudentLeaveEvent'),
  (7, 'blackboard.collab.vc.data.ExpelUserEvent'),
  (8, 'blackboard.collab.vc.data.ChatEvent'),
  (9, 'blackboard.collab.vc.data.BookmarkEvent'),
  (10, 'blackboard.collab.vc.data.PauseEvent'),
  (11, 'blackboard.collab.vc.data.ResumeEvent'),
  (12, 'blackboard.collab.vc.data.AskQuestionEvent'),
  (13, 'blackboard.collab.vc.data.QuestionResponseEvent'),
  (14, 'blackboard.collab.vc.data.CourseMapEvent'),
  (15, 'blackboard.collab.vc.data.WhiteboardEvent'),
  (16, 'blackboard.collab.vc.data.GroupBrowserEvent'),
  (17, 'blackboard.collab.vc.data.StudentActivatedEvent'),
  (18, 'blackboard.collab.vc.data.AllStudentsActivatedEvent'),
  (19, 'blackboard.collab.vc.data.StudentDeactivatedEvent'),
  (20, 'blackboard.collab.vc.data.AllStudentsDeactivatedEvent');

-- The tool the virtual classroom and chat sessions name, and the container types it supports.
INSERT INTO collab_tool (pk1, title, icon_url, webapp_context_path) VALUES
  (1, 'Virtual Classroom', NULL, '/webapps/collab'),
  (2, 'Lightweight Chat', NULL, '/webapps/collab');
INSERT INTO collab_tool_ctr_type (pk1, name) VALUES (1, 'course'), (2, 'group');
INSERT INTO collab_tool_supported_ctr (collab_tool_pk1, collab_tool_ctr_type_pk1) VALUES
  (1, 1), (1, 2), (2, 1), (2, 2);

DROP FUNCTION IF EXISTS is_date_in_range;
DROP PROCEDURE IF EXISTS collab_session_cr;
DROP PROCEDURE IF EXISTS collab_session_rm;
DROP PROCEDURE IF EXISTS collab_archive_descriptor_cr;
DROP PROCEDURE IF EXISTS collab_archive_descriptor_rm;
DROP PROCEDURE IF EXISTS vc_archive_event_cr;
DROP PROCEDURE IF EXISTS vc_archive_event_rm;
DROP PROCEDURE IF EXISTS vc_server_cr;
DROP PROCEDURE IF EXISTS vc_server_rm;

DELIMITER //

-- CollabSessionDbMap.DATE_CHECK_FN_MAP: 'Y' when now is inside the (open-ended) range.
CREATE FUNCTION is_date_in_range(p_start DATETIME, p_end DATETIME, p_now DATETIME) RETURNS CHAR(1)
DETERMINISTIC
BEGIN
  IF (p_start IS NULL OR p_start <= p_now) AND (p_end IS NULL OR p_end >= p_now) THEN
    RETURN 'Y';
  END IF;
  RETURN 'N';
END //

CREATE PROCEDURE collab_session_cr(IN p_title VARCHAR(255),
    IN p_scheduled_start_date DATETIME, IN p_scheduled_end_date DATETIME, IN p_is_available CHAR(1),
    IN p_collab_tool_pk1 INT, IN p_crsmain_pk1 INT, IN p_groups_pk1 INT, IN p_vc_server_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO collab_session (title, scheduled_start_date, scheduled_end_date, is_available,
      collab_tool_pk1, crsmain_pk1, groups_pk1, vc_server_pk1)
    VALUES (p_title, p_scheduled_start_date, p_scheduled_end_date, p_is_available,
      p_collab_tool_pk1, p_crsmain_pk1, p_groups_pk1, p_vc_server_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE PROCEDURE collab_session_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM vc_archive_event WHERE collab_archive_descriptor_pk1 IN
    (SELECT pk1 FROM collab_archive_descriptor WHERE collab_session_pk1 = p_pk1);
  DELETE FROM collab_archive_descriptor WHERE collab_session_pk1 = p_pk1;
  DELETE FROM collab_session WHERE pk1 = p_pk1;
END //

CREATE PROCEDURE collab_archive_descriptor_cr(IN p_collab_session_pk1 INT,
    IN p_create_date DATETIME, IN p_end_date DATETIME, IN p_title VARCHAR(255),
    IN p_file_size_bytes INT, IN p_is_available CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO collab_archive_descriptor (collab_session_pk1, create_date, end_date, title,
      file_size_bytes, is_available)
    VALUES (p_collab_session_pk1, p_create_date, p_end_date, p_title, p_file_size_bytes,
      p_is_available);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE PROCEDURE collab_archive_descriptor_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM vc_archive_event WHERE collab_archive_descriptor_pk1 = p_pk1;
  DELETE FROM collab_archive_descriptor WHERE pk1 = p_pk1;
END //

CREATE PROCEDURE vc_archive_event_cr(IN p_collab_archive_descriptor_pk1 INT,
    IN p_source_user_pk1 INT, IN p_event_id INT, IN p_timestamp DATETIME,
    IN p_target_user_pk1 INT, IN p_text_arg LONGTEXT, IN p_parent_event_id INT,
    IN p_vc_archive_event_type_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO vc_archive_event (collab_archive_descriptor_pk1, source_user_pk1, event_id,
      timestamp, target_user_pk1, text_arg, parent_event_id, vc_archive_event_type_pk1)
    VALUES (p_collab_archive_descriptor_pk1, p_source_user_pk1, p_event_id, p_timestamp,
      p_target_user_pk1, p_text_arg, p_parent_event_id, p_vc_archive_event_type_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE PROCEDURE vc_archive_event_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM vc_archive_event WHERE pk1 = p_pk1;
END //

CREATE PROCEDURE vc_server_cr(IN p_host VARCHAR(255), IN p_tcp_port INT,
    IN p_http_port INT, IN p_online_ind CHAR(1), IN p_https_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO vc_server (host, tcp_port, http_port, online_ind, https_ind)
    VALUES (p_host, p_tcp_port, p_http_port, p_online_ind, p_https_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE PROCEDURE vc_server_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM vc_server WHERE pk1 = p_pk1;
END //

DELIMITER ;
