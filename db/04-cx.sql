-- Course content exchange (part 002): the cartridge download status table and the procedures
-- blackboard.apps.cx calls by name. Rerunnable.

CREATE TABLE IF NOT EXISTS cartridge_download (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  cartrg_session_id VARCHAR(255) NOT NULL,
  download_status INT NOT NULL,
  UNIQUE KEY cartridge_download_sid (cartrg_session_id)
);

DELIMITER //

-- Status.StatusInsertQuery: records a cartridge download session.
CREATE OR REPLACE PROCEDURE cartridge_download_cr(IN p_crsmain_pk1 INT, IN p_cartrg_session_id VARCHAR(255), IN p_download_status INT)
BEGIN
  INSERT INTO cartridge_download (crsmain_pk1, cartrg_session_id, download_status)
  VALUES (p_crsmain_pk1, p_cartrg_session_id, p_download_status);
END //

-- Importer.PurgeCorruptAsmtQuery: drops the course's assessment assignments whose assessment is gone.
CREATE OR REPLACE PROCEDURE purge_corrupt_asmt_assignment(IN p_crsmain_pk1 INT)
BEGIN
  DELETE FROM course_assessment
  WHERE crsmain_pk1 = p_crsmain_pk1
    AND (qti_asi_data_pk1 IS NULL
         OR qti_asi_data_pk1 NOT IN (SELECT pk1 FROM qti_asi_data));
END //

-- ContentHandlerImModule.CourseContentHandlerQuery: marks a content handler (un)available in a course.
CREATE OR REPLACE PROCEDURE course_content_handlers_cr(IN p_crsmain_pk1 INT, IN p_content_handlers_pk1 INT, IN p_available_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO course_content_handlers (crsmain_pk1, content_handlers_pk1, available_ind)
  VALUES (p_crsmain_pk1, p_content_handlers_pk1, p_available_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

-- CourseTocImModule.SetEntryPointQuery: makes the course toc with this label the course entry point.
CREATE OR REPLACE PROCEDURE fix_course_toc(IN p_crsmain_pk1 INT, IN p_label VARCHAR(255))
BEGIN
  UPDATE course_toc SET entry_point_ind = CASE WHEN label = p_label THEN 'Y' ELSE 'N' END
  WHERE crsmain_pk1 = p_crsmain_pk1;
END //

DELIMITER ;

-- The host of the cartridge server the cartridge download calls (DownloadUrl.lookupValidationServer,
-- CartridgeDownloader.report): this machine, where stubs/cartridgeserver/CartridgeServer serves it.
DELETE FROM system_registry WHERE registry_key = 'validation_server';
INSERT INTO system_registry (registry_key, registry_value, permissions, description)
VALUES ('validation_server', 'localhost', 'R', 'Cartridge server host');

-- The importer files imported announcements, calendar entries and the like under the user
-- 'administrator' (CxUtil.lookupAdministratorId); a database without one gets it here,
-- with its portal viewer as users_cr gives every user.
INSERT INTO users (user_id, batch_uid, row_status, available_ind, firstname, lastname, system_role)
SELECT 'administrator', 'administrator', 0, 'Y', 'System', 'Administrator', 'Z' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM users WHERE user_id = 'administrator');
INSERT INTO portal_viewer (users_pk1, portal_viewer_type)
SELECT pk1, 'U' FROM users WHERE user_id = 'administrator'
AND NOT EXISTS (SELECT 1 FROM portal_viewer WHERE users_pk1 = users.pk1 AND portal_viewer_type = 'U');
