-- Statistics area (part 010, PurgeAccumulatorTool sync-stats and purge-stats): the statistics database
-- bb_bb60_stats of the default installation holds copies of the twelve tables that system reporting reads,
-- the sync_* procedures bring those copies in step with the main tables, and purge_accumulator deletes old
-- activity from the copy. They are run through the installation's statistics store (config/bb-db-config.xml:
-- bbstats-mysql-template, database bb_bb60_stats), so they are created there and read the main tables by
-- their database, test. Rerunnable: the copies are made again from the main tables, which db/01..08 have
-- just made again.

CREATE DATABASE IF NOT EXISTS bb_bb60_stats;
GRANT ALL PRIVILEGES ON bb_bb60_stats.* TO 'bb_bb60_stats'@'localhost', 'bb_bb60_stats'@'%';

CREATE OR REPLACE TABLE bb_bb60_stats.activity_accumulator LIKE activity_accumulator;
CREATE OR REPLACE TABLE bb_bb60_stats.application LIKE application;
-- made from a query, so that the main table's generated column is a plain one in the copy
CREATE OR REPLACE TABLE bb_bb60_stats.course_main (PRIMARY KEY (pk1)) SELECT * FROM course_main WHERE 1 = 0;
CREATE OR REPLACE TABLE bb_bb60_stats.course_roles LIKE COURSE_ROLES;
CREATE OR REPLACE TABLE bb_bb60_stats.course_users LIKE course_users;
CREATE OR REPLACE TABLE bb_bb60_stats.data_source LIKE data_source;
CREATE OR REPLACE TABLE bb_bb60_stats.institution_roles LIKE INSTITUTION_ROLES;
CREATE OR REPLACE TABLE bb_bb60_stats.navigation_item LIKE navigation_item;
CREATE OR REPLACE TABLE bb_bb60_stats.system_roles LIKE SYSTEM_ROLES;
CREATE OR REPLACE TABLE bb_bb60_stats.system_tracking LIKE system_tracking;
CREATE OR REPLACE TABLE bb_bb60_stats.users LIKE users;
CREATE OR REPLACE TABLE bb_bb60_stats.user_roles LIKE user_roles;

DELIMITER //

-- Activity and daily tracking only grow: the rows newer than the last copied one are added (rows
-- that purge-live has removed from the main table stay in the statistics copy).
CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_activity_accumulator()
BEGIN
  INSERT INTO bb_bb60_stats.activity_accumulator SELECT * FROM test.activity_accumulator
   WHERE pk1 > (SELECT COALESCE(MAX(pk1), 0) FROM bb_bb60_stats.activity_accumulator);
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_system_tracking()
BEGIN
  INSERT INTO bb_bb60_stats.system_tracking SELECT * FROM test.system_tracking
   WHERE TIMESTAMP > (SELECT COALESCE(MAX(TIMESTAMP), '1970-01-01') FROM bb_bb60_stats.system_tracking);
END //

-- The other tables are copied row by row on their key: new rows are added and changed rows replace
-- their copies; rows removed from the main table stay, for reports over older activity.
CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_application()
BEGIN
  REPLACE INTO bb_bb60_stats.application SELECT * FROM test.application;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_course_main()
BEGIN
  REPLACE INTO bb_bb60_stats.course_main SELECT * FROM test.course_main;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_course_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.course_roles SELECT * FROM test.COURSE_ROLES;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_course_users()
BEGIN
  REPLACE INTO bb_bb60_stats.course_users SELECT * FROM test.course_users;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_data_source()
BEGIN
  REPLACE INTO bb_bb60_stats.data_source SELECT * FROM test.data_source;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_institution_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.institution_roles SELECT * FROM test.INSTITUTION_ROLES;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_navigation_item()
BEGIN
  REPLACE INTO bb_bb60_stats.navigation_item SELECT * FROM test.navigation_item;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_system_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.system_roles SELECT * FROM test.SYSTEM_ROLES;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_users()
BEGIN
  REPLACE INTO bb_bb60_stats.users SELECT * FROM test.users;
END //

CREATE OR REPLACE PROCEDURE bb_bb60_stats.sync_user_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.user_roles SELECT * FROM test.user_roles;
END //

-- Deletes activity from the statistics copy: a number keeps that many days, anything else is a date
-- and time before which rows go.
CREATE OR REPLACE PROCEDURE bb_bb60_stats.purge_accumulator(IN p_before VARCHAR(64))
BEGIN
  IF p_before REGEXP '^[0-9]+$' THEN
    DELETE FROM bb_bb60_stats.activity_accumulator WHERE timestamp < NOW() - INTERVAL CAST(p_before AS UNSIGNED) DAY;
  ELSE
    DELETE FROM bb_bb60_stats.activity_accumulator WHERE timestamp < CAST(p_before AS DATETIME);
  END IF;
END //

DELIMITER ;
