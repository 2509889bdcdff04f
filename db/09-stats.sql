-- Statistics area (part 010, PurgeAccumulatorTool sync-stats): the statistics database bb_bb60_stats
-- of the default installation holds copies of the twelve tables that system reporting reads, and the
-- sync_* procedures bring those copies in step with the main tables. The procedures are run through
-- the installation's statistics store (config/bb-db-config.xml: bbstats-mysql-template, database
-- test), so they are created here in test and name the copies by their database. Rerunnable: the
-- copies are made again from the main tables, which db/01..08 have just made again.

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
CREATE OR REPLACE PROCEDURE sync_activity_accumulator()
BEGIN
  INSERT INTO bb_bb60_stats.activity_accumulator SELECT * FROM activity_accumulator
   WHERE pk1 > (SELECT COALESCE(MAX(pk1), 0) FROM bb_bb60_stats.activity_accumulator);
END //

CREATE OR REPLACE PROCEDURE sync_system_tracking()
BEGIN
  INSERT INTO bb_bb60_stats.system_tracking SELECT * FROM system_tracking
   WHERE TIMESTAMP > (SELECT COALESCE(MAX(TIMESTAMP), '1970-01-01') FROM bb_bb60_stats.system_tracking);
END //

-- The other tables are copied row by row on their key: new rows are added and changed rows replace
-- their copies; rows removed from the main table stay, for reports over older activity.
CREATE OR REPLACE PROCEDURE sync_application()
BEGIN
  REPLACE INTO bb_bb60_stats.application SELECT * FROM application;
END //

CREATE OR REPLACE PROCEDURE sync_course_main()
BEGIN
  REPLACE INTO bb_bb60_stats.course_main SELECT * FROM course_main;
END //

CREATE OR REPLACE PROCEDURE sync_course_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.course_roles SELECT * FROM COURSE_ROLES;
END //

CREATE OR REPLACE PROCEDURE sync_course_users()
BEGIN
  REPLACE INTO bb_bb60_stats.course_users SELECT * FROM course_users;
END //

CREATE OR REPLACE PROCEDURE sync_data_source()
BEGIN
  REPLACE INTO bb_bb60_stats.data_source SELECT * FROM data_source;
END //

CREATE OR REPLACE PROCEDURE sync_institution_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.institution_roles SELECT * FROM INSTITUTION_ROLES;
END //

CREATE OR REPLACE PROCEDURE sync_navigation_item()
BEGIN
  REPLACE INTO bb_bb60_stats.navigation_item SELECT * FROM navigation_item;
END //

CREATE OR REPLACE PROCEDURE sync_system_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.system_roles SELECT * FROM SYSTEM_ROLES;
END //

CREATE OR REPLACE PROCEDURE sync_users()
BEGIN
  REPLACE INTO bb_bb60_stats.users SELECT * FROM users;
END //

CREATE OR REPLACE PROCEDURE sync_user_roles()
BEGIN
  REPLACE INTO bb_bb60_stats.user_roles SELECT * FROM user_roles;
END //

DELIMITER ;
