-- Data model schema (MariaDB): courses, memberships, content, users, roles, announcements,
-- calendar, discussion board, gradebook, tasks, navigation, registries of courses, users and files.
-- Loaded by .ci/run into database test after db/01-platform.sql: mysql -uroot test < db/02-data.sql
-- Rerunnable. Columns follow the *DbMap classes of blackboard.persist.*.impl. <table>_cr inserts a
-- row as StoredProcedureQuery calls it on MySQL ({call t_cr(?, ...)}: the mapping's input columns in
-- mapping order, then the new pk1 as OUT parameter); <table>_rm(p1) deletes the row with pk1 = p1.

DROP TABLE IF EXISTS announcements;
CREATE TABLE announcements (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  subject TEXT NULL,
  start_date DATETIME NULL,
  end_date DATETIME NULL,
  permanent_ind CHAR(1) NULL,
  announcement LONGTEXT NULL,
  text_format_type CHAR(1) NULL,
  announcement_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS calendar;
CREATE TABLE calendar (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  users_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  event_type VARCHAR(64) NULL,
  subject TEXT NULL,
  message LONGTEXT NULL,
  text_format_type CHAR(1) NULL,
  start_date DATETIME NULL,
  end_date DATETIME NULL
);

DROP TABLE IF EXISTS avl_crit_acl_group;
CREATE TABLE avl_crit_acl_group (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  avl_crit_pk1 INT NULL,
  groups_pk1 INT NULL
);

DROP TABLE IF EXISTS avl_crit_acl_portal_role;
CREATE TABLE avl_crit_acl_portal_role (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  avl_crit_pk1 INT NULL,
  portal_role_pk1 INT NULL
);

DROP TABLE IF EXISTS avl_crit_acl_user;
CREATE TABLE avl_crit_acl_user (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  avl_crit_pk1 INT NULL,
  users_pk1 INT NULL
);

DROP TABLE IF EXISTS avl_crit;
CREATE TABLE avl_crit (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  start_date DATETIME NULL,
  end_date DATETIME NULL,
  max_score DOUBLE NULL,
  min_score DOUBLE NULL,
  avl_rule_pk1 INT NULL,
  reviewed_content_pk1 INT NULL,
  gradebook_main_pk1 INT NULL,
  crit_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS avl_rule;
CREATE TABLE avl_rule (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title TEXT NULL,
  course_contents_pk1 INT NULL
);

DROP TABLE IF EXISTS files;
CREATE TABLE files (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  recycled CHAR(1) NULL,
  file_size BIGINT NULL,
  file_name TEXT NULL,
  link_name TEXT NULL,
  file_action VARCHAR(64) NULL,
  storage_type VARCHAR(64) NULL,
  parent_pk1 INT NULL
);

DROP TABLE IF EXISTS course_contents;
CREATE TABLE course_contents (
  cnthndlr_handle TEXT NULL,
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NULL,
  parent_pk1 INT NULL,
  allow_guest_ind CHAR(1) NULL,
  allow_observer_ind CHAR(1) NULL,
  available_ind CHAR(1) NULL,
  describe_ind CHAR(1) NULL,
  folder_ind CHAR(1) NULL,
  cartridge_ind CHAR(1) NULL,
  lesson_ind CHAR(1) NULL,
  reviewable_ind CHAR(1) NULL,
  sequential_ind CHAR(1) NULL,
  tracking_ind CHAR(1) NULL,
  new_window_ind CHAR(1) NULL,
  end_date DATETIME NULL,
  start_date DATETIME NULL,
  data_version INT NULL,
  position INT NULL,
  font_color TEXT NULL,
  title TEXT NULL,
  web_url TEXT NULL,
  offline_name TEXT NULL,
  offline_path TEXT NULL,
  text_format_type VARCHAR(64) NULL,
  content_type VARCHAR(64) NULL,
  main_data LONGTEXT NULL
);

DROP TABLE IF EXISTS course_contents_files;
CREATE TABLE course_contents_files (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  files_pk1 INT NULL,
  course_contents_pk1 INT NULL
);

DROP TABLE IF EXISTS course_contents_reviewed;
CREATE TABLE course_contents_reviewed (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  course_contents_pk1 INT NULL,
  review_date DATETIME NULL
);

DROP TABLE IF EXISTS course_user_uploads;
CREATE TABLE course_user_uploads (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  course_users_pk1 INT NULL,
  upload_date DATETIME NULL,
  files_pk1 INT NULL,
  comments TEXT NULL,
  status_ind VARCHAR(64) NULL
);

DROP TABLE IF EXISTS group_uploads;
CREATE TABLE group_uploads (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  groups_pk1 INT NULL,
  course_users_pk1 INT NULL,
  upload_date DATETIME NULL,
  files_pk1 INT NULL
);

DROP TABLE IF EXISTS link;
CREATE TABLE link (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title TEXT NULL,
  available_ind CHAR(1) NULL,
  announcements_pk1 INT NULL,
  course_toc_pk1 INT NULL,
  course_contents_pk1 INT NULL,
  link_source_table VARCHAR(64) NULL,
  link_source_pk1 INT NULL
);

DROP TABLE IF EXISTS staffinformation;
CREATE TABLE staffinformation (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NULL,
  parent_pk1 INT NULL,
  available_ind CHAR(1) NULL,
  folder_ind CHAR(1) NULL,
  position INT NULL,
  font_color TEXT NULL,
  title TEXT NULL,
  phone TEXT NULL,
  sirtitle TEXT NULL,
  first_name TEXT NULL,
  last_name TEXT NULL,
  email TEXT NULL,
  office_hours TEXT NULL,
  office_address TEXT NULL,
  image TEXT NULL,
  homepage_url TEXT NULL,
  biography LONGTEXT NULL,
  text_format_type CHAR(1) NULL
);

DROP TABLE IF EXISTS meta_catalog;
CREATE TABLE meta_catalog (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  meta_main_pk1 INT NULL,
  g_catalog_entry TEXT NULL,
  g_catalog_source TEXT NULL
);

DROP TABLE IF EXISTS meta_contributor;
CREATE TABLE meta_contributor (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  meta_main_pk1 INT NULL,
  lc_person TEXT NULL,
  lc_role TEXT NULL,
  lc_organization TEXT NULL,
  lc_date TEXT NULL
);

DROP TABLE IF EXISTS meta_formats;
CREATE TABLE meta_formats (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  value TEXT NULL
);

DROP TABLE IF EXISTS meta_main;
CREATE TABLE meta_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  course_contents_pk1 INT NULL,
  meta_format_pk1 INT NULL,
  row_status INT NULL,
  general_description TEXT NULL,
  general_language TEXT NULL,
  rights_cost CHAR(1) NULL,
  copyright_or_restriction CHAR(1) NULL,
  c_or_r_description TEXT NULL
);

DROP TABLE IF EXISTS buttonstyles;
CREATE TABLE buttonstyles (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  bttnstyls_type VARCHAR(64) NULL,
  shape VARCHAR(64) NULL,
  textcolor TEXT NULL,
  style TEXT NULL,
  description TEXT NULL
);

DROP TABLE IF EXISTS cartridge;
CREATE TABLE cartridge (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  cartridge_id TEXT NULL,
  publisher_name TEXT NULL,
  title TEXT NULL,
  description TEXT NULL
);

DROP TABLE IF EXISTS classifications;
CREATE TABLE classifications (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  data_src_pk1 INT NULL,
  title TEXT NULL,
  batch_uid TEXT NULL,
  row_status INT NULL,
  parent_pk1 INT NULL
);
-- The default classification: CourseSettingImModule.resolveClassificationId falls back to pk1 113,
-- and course_main_cr gives it to a course made without one (as the data source falls back to 1).
INSERT INTO classifications (pk1, data_src_pk1, title, batch_uid, row_status) VALUES (113, 1, 'Default', 'ROOT:Default', 0);

DROP TABLE IF EXISTS course_main;
CREATE TABLE course_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  buttonstyles_pk1 INT NULL,
  cartridge_pk1 INT NULL,
  classifications_pk1 INT NULL,
  data_src_pk1 INT NULL,
  course_name TEXT NULL,
  course_id TEXT NULL,
  course_desc TEXT NULL,
  row_status INT NULL,
  batch_uid TEXT NULL,
  enroll_option VARCHAR(64) NULL,
  duration VARCHAR(64) NULL,
  pace VARCHAR(64) NULL,
  service_level VARCHAR(64) NULL,
  abs_limit BIGINT NULL,
  soft_limit BIGINT NULL,
  upload_limit BIGINT NULL,
  start_date DATETIME NULL,
  end_date DATETIME NULL,
  enroll_start_date DATETIME NULL,
  enroll_end_date DATETIME NULL,
  days_of_use INT NULL,
  fee DOUBLE NULL,
  enroll_access_code TEXT NULL,
  banner_url TEXT NULL,
  institution_name TEXT NULL,
  locale TEXT NULL,
  is_locale_enforced CHAR(1) NULL,
  navigation_style VARCHAR(64) NULL,
  textcolor TEXT NULL,
  background_color TEXT NULL,
  collapsible_ind CHAR(1) NULL,
  allow_guest_ind CHAR(1) NULL,
  catalog_ind CHAR(1) NULL,
  lockout_ind CHAR(1) NULL,
  desc_page_ind CHAR(1) NULL,
  available_ind CHAR(1) NULL,
  allow_observer_ind CHAR(1) NULL,
  lower_course_id TEXT AS (LOWER(course_id)) VIRTUAL
);

DROP TABLE IF EXISTS course_users;
CREATE TABLE course_users (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  data_src_pk1 INT NULL,
  role VARCHAR(64) NULL,
  link_name_1 TEXT NULL,
  link_url_1 TEXT NULL,
  link_desc_1 TEXT NULL,
  link_name_2 TEXT NULL,
  link_url_2 TEXT NULL,
  link_desc_2 TEXT NULL,
  link_name_3 TEXT NULL,
  link_url_3 TEXT NULL,
  link_desc_3 TEXT NULL,
  photo_link TEXT NULL,
  intro TEXT NULL,
  note LONGTEXT NULL,
  pinfo LONGTEXT NULL,
  cartridge_ind CHAR(1) NULL,
  available_ind CHAR(1) NULL,
  row_status INT NULL,
  enrollment_date DATETIME NULL
);

DROP TABLE IF EXISTS groups;
CREATE TABLE groups (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NULL,
  available_ind CHAR(1) NULL,
  chat_room_ind CHAR(1) NULL,
  db_ind CHAR(1) NULL,
  groupemail_ind CHAR(1) NULL,
  xferarea_ind CHAR(1) NULL,
  group_name TEXT NULL,
  group_desc LONGTEXT NULL,
  text_format_type CHAR(1) NULL
);

DROP TABLE IF EXISTS group_users;
CREATE TABLE group_users (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  groups_pk1 INT NULL,
  course_users_pk1 INT NULL
);

DROP TABLE IF EXISTS conference_main;
CREATE TABLE conference_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  crsmain_pk1 INT NULL,
  crsmain_sos_id_pk2 INT NULL,
  groups_pk1 INT NULL,
  groups_sos_id_pk2 INT NULL,
  area_id TEXT NULL,
  available_ind CHAR(1) NULL,
  order_num INT NULL,
  name TEXT NULL,
  row_status INT NULL,
  icon TEXT NULL,
  description LONGTEXT NULL,
  break_ind CHAR(1) NULL,
  html_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS forum_main;
CREATE TABLE forum_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  confmain_pk1 INT NULL,
  confmain_sos_id_pk2 INT NULL,
  row_status INT NULL,
  allow_custom_settings CHAR(1) NULL,
  allow_admin_view_anonymous CHAR(1) NULL,
  allow_admin_remove_message CHAR(1) NULL,
  allow_admin_attach_always CHAR(1) NULL,
  allow_admin_respond_always CHAR(1) NULL,
  allow_admin_edit_all_messages CHAR(1) NULL,
  allow_admin_thread_lock CHAR(1) NULL,
  allow_locks_in_archives CHAR(1) NULL,
  allow_blocking_users CHAR(1) NULL,
  allow_mailto_in_archives CHAR(1) NULL,
  allow_sort_reverse CHAR(1) NULL,
  allow_sort_and_or_distinction CHAR(1) NULL,
  admin_equivalent_t CHAR(1) NULL,
  admin_equivalent_g CHAR(1) NULL,
  hide_from_accesslist_z_and_p CHAR(1) NULL,
  message_with_threadwalker CHAR(1) NULL,
  message_with_threadviewer CHAR(1) NULL,
  message_date_update_is_primary CHAR(1) NULL,
  message_date_show_secondary CHAR(1) NULL,
  message_track_hits CHAR(1) NULL,
  message_show_hits_to_all CHAR(1) NULL,
  message_status_shown CHAR(1) NULL,
  message_new_includes_current CHAR(1) NULL,
  allow_publish_without_preview CHAR(1) NULL,
  listing_includes_hits CHAR(1) NULL,
  listing_includes_email_anchor CHAR(1) NULL,
  listing_font_size TEXT NULL,
  tracking_when_collecting CHAR(1) NULL,
  forum_defaults_for_new_msgs CHAR(1) NULL,
  hide_archived_messages CHAR(1) NULL,
  allow_annon_ind CHAR(1) NULL,
  allow_author_edit_ind CHAR(1) NULL,
  allow_author_remove_ind CHAR(1) NULL,
  allow_file_attachment_ind CHAR(1) NULL,
  allow_new_threads_ind CHAR(1) NULL,
  show_advanced_config CHAR(1) NULL,
  listing_subject_trunc_adjust INT NULL,
  max_attach_count INT NULL,
  max_attach_at_one_time INT NULL,
  max_attach_limit_kilobytes INT NULL,
  color_last_viewed_foreground TEXT NULL,
  color_last_viewed_background TEXT NULL,
  color_msg_mailto_foreground TEXT NULL,
  color_msg_header_foreground TEXT NULL,
  color_msg_header_background TEXT NULL,
  color_msg_body_foreground TEXT NULL,
  color_msg_body_background TEXT NULL,
  color_msg_sortbody_background TEXT NULL,
  color_listing_old_message TEXT NULL,
  color_listing_new_message TEXT NULL,
  order_num INT NULL,
  anonymous_name TEXT NULL,
  name TEXT NULL,
  description LONGTEXT NULL,
  break_ind CHAR(1) NULL,
  preformat_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS msg_attachment;
CREATE TABLE msg_attachment (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  msgmain_pk1 INT NULL,
  msgmain_sos_id_pk2 INT NULL,
  attachment TEXT NULL,
  m_size BIGINT NULL,
  row_status INT NULL
);

DROP TABLE IF EXISTS msg_main;
CREATE TABLE msg_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  users_pk1 INT NULL,
  users_sos_id_pk2 INT NULL,
  forummain_pk1 INT NULL,
  forummain_sos_id_pk2 INT NULL,
  msgmain_pk1 INT NULL,
  msgmain_sos_id_pk2 INT NULL,
  archmain_pk1 INT NULL,
  archmain_sos_id_pk2 INT NULL,
  cartrg_flag CHAR(1) NULL,
  post_as_annon_ind CHAR(1) NULL,
  thread_locked CHAR(1) NULL,
  hit_count INT NULL,
  posted_email TEXT NULL,
  posted_name TEXT NULL,
  subject TEXT NULL,
  row_status INT NULL,
  msg_text LONGTEXT NULL,
  break_ind CHAR(1) NULL,
  preformat_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS archive_main;
CREATE TABLE archive_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  forummain_pk1 INT NULL,
  forummain_sos_id_pk2 INT NULL,
  name TEXT NULL,
  available_ind CHAR(1) NULL,
  order_num INT NULL,
  row_status INT NULL,
  description LONGTEXT NULL,
  break_ind CHAR(1) NULL,
  preformat_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS user_forum_settings;
CREATE TABLE user_forum_settings (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  srch_scope TEXT NULL,
  users_pk1 INT NULL,
  users_sos_id_pk2 INT NULL,
  forummain_pk1 INT NULL,
  forummain_sos_id_pk2 INT NULL,
  row_status INT NULL,
  lockout CHAR(1) NULL,
  admin CHAR(1) NULL,
  custom_settings CHAR(1) NULL,
  ext_options CHAR(1) NULL,
  srch_exp_msg CHAR(1) NULL,
  adv_nvgtn CHAR(1) NULL,
  msg_display TEXT NULL,
  srch_limit_ctx TEXT NULL,
  srch_sort TEXT NULL,
  msg_sort TEXT NULL,
  srch_display_limit INT NULL,
  sbjct_trctn_width INT NULL,
  last_msgmain_pk1 INT NULL,
  last_msgmain_sos_id_pk2 INT NULL,
  color_msg_mailto_foreground TEXT NULL,
  color_msg_body_background TEXT NULL,
  color_msg_body_foreground TEXT NULL,
  color_msg_header_background TEXT NULL,
  color_msg_header_foreground TEXT NULL,
  color_last_viewed_background TEXT NULL,
  color_last_viewed_foreground TEXT NULL,
  color_listing_new_message TEXT NULL,
  color_listing_old_message TEXT NULL
);

DROP TABLE IF EXISTS attempt;
CREATE TABLE attempt (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  qti_result_data_pk1 INT NULL,
  gradebook_grade_pk1 INT NULL,
  grade TEXT NULL,
  score DOUBLE NULL,
  attempt_date DATETIME NULL,
  date_added DATETIME NULL,
  date_modified DATETIME NULL,
  status VARCHAR(64) NULL,
  linkrefid TEXT NULL,
  student_comments TEXT NULL,
  instructor_comments TEXT NULL,
  instructor_notes TEXT NULL,
  latest_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS attempt_files;
CREATE TABLE attempt_files (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  files_pk1 INT NULL,
  attempt_pk1 INT NULL,
  file_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS gradebook_settings;
CREATE TABLE gradebook_settings (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  lf_ind CHAR(1) NULL,
  fl_ind CHAR(1) NULL,
  uid_ind CHAR(1) NULL,
  sid_ind CHAR(1) NULL,
  weighted_by_ind VARCHAR(64) NULL
);

DROP TABLE IF EXISTS gradebook_grade;
CREATE TABLE gradebook_grade (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  course_users_pk1 INT NULL,
  gradebook_main_pk1 INT NULL,
  aggregation_model VARCHAR(64) NULL
);

DROP TABLE IF EXISTS gradebook_type;
CREATE TABLE gradebook_type (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  name TEXT NULL,
  description TEXT NULL,
  weight DOUBLE NULL,
  user_defined_ind CHAR(1) NULL,
  calculated_ind CHAR(1) NULL,
  scorable_ind CHAR(1) NULL,
  date_added DATETIME NULL,
  date_modified DATETIME NULL
);

DROP TABLE IF EXISTS gradebook_main;
CREATE TABLE gradebook_main (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  qti_asi_data_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  course_contents_pk1 INT NULL,
  gradebook_type_pk1 INT NULL,
  gradebook_translator_pk1 INT NULL,
  title TEXT NULL,
  description TEXT NULL,
  position INT NULL,
  due_date DATETIME NULL,
  linkrefid TEXT NULL,
  possible DOUBLE NULL,
  weight DOUBLE NULL,
  visible_ind CHAR(1) NULL,
  ignore_unscored_attempts_ind CHAR(1) NULL,
  calculated_ind VARCHAR(64) NULL,
  scorable_ind CHAR(1) NULL,
  date_added DATETIME NULL,
  date_modified DATETIME NULL,
  ext_atmpt_handler_url TEXT NULL,
  ext_asmt_analysis_url TEXT NULL,
  score_provider_handle TEXT NULL
);
-- The item weight queries (UpdateCategoryWeightQuery, UpdateCategoryWeightClearQuery) name the table
-- in upper case, which MariaDB tells apart here: this updatable view gives it that name as well.
CREATE OR REPLACE VIEW GRADEBOOK_MAIN AS SELECT * FROM gradebook_main;

DROP TABLE IF EXISTS gradebook_translator;
CREATE TABLE gradebook_translator (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  title TEXT NULL,
  date_added DATETIME NULL,
  date_modified DATETIME NULL,
  table_ind CHAR(1) NULL,
  percentage_ind CHAR(1) NULL,
  numeric_ind CHAR(1) NULL,
  user_defined CHAR(1) NULL,
  scale_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS gradebook_symbol;
CREATE TABLE gradebook_symbol (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  gradebook_translator_pk1 INT NULL,
  symbol TEXT NULL,
  absolute_translation DOUBLE NULL,
  lower_bound DOUBLE NULL,
  upper_bound DOUBLE NULL
);

DROP TABLE IF EXISTS score_provider;
CREATE TABLE score_provider (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name TEXT NULL,
  handle TEXT NULL,
  grade_action TEXT NULL,
  review_action TEXT NULL,
  allow_multiple CHAR(1) NULL
);

DROP TABLE IF EXISTS score_provider_action;
CREATE TABLE score_provider_action (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name TEXT NULL,
  description TEXT NULL,
  action_url TEXT NULL,
  score_provider_pk1 INT NULL
);

DROP TABLE IF EXISTS application_label;
CREATE TABLE application_label (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  application TEXT NULL,
  label TEXT NULL
);

DROP TABLE IF EXISTS course_application;
CREATE TABLE course_application (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  application TEXT NULL,
  label TEXT NULL,
  allow_observer_ind CHAR(1) NULL,
  allow_guest_ind CHAR(1) NULL,
  enable_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS course_navigation_item;
CREATE TABLE course_navigation_item (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  internal_handle TEXT NULL,
  crsmain_pk1 INT NULL,
  enabled_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS course_toc;
CREATE TABLE course_toc (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  course_contents_pk1 INT NULL,
  label TEXT NULL,
  href TEXT NULL,
  target_type VARCHAR(64) NULL,
  position INT NULL,
  launch_ind CHAR(1) NULL,
  enabled_ind CHAR(1) NULL,
  entry_point_ind CHAR(1) NULL,
  allow_observer_ind CHAR(1) NULL,
  internal_handle TEXT NULL,
  allow_guest_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS design_template_item;
CREATE TABLE design_template_item (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  label TEXT NULL,
  href TEXT NULL,
  template_uid TEXT NULL,
  relabel_ind CHAR(1) NULL,
  target_type VARCHAR(64) NULL,
  position INT NULL,
  launch_ind CHAR(1) NULL,
  enabled_ind CHAR(1) NULL,
  allow_observer_ind CHAR(1) NULL,
  internal_handle TEXT NULL,
  allow_guest_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS design_template;
CREATE TABLE design_template (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  buttonstyles_pk1 INT NULL,
  template_name TEXT NULL,
  template_uid TEXT NULL,
  property_type TEXT NULL,
  template_description TEXT NULL,
  enroll_option VARCHAR(64) NULL,
  duration VARCHAR(64) NULL,
  pace VARCHAR(64) NULL,
  abs_limit BIGINT NULL,
  soft_limit BIGINT NULL,
  upload_limit BIGINT NULL,
  start_date DATETIME NULL,
  end_date DATETIME NULL,
  enroll_start_date DATETIME NULL,
  enroll_end_date DATETIME NULL,
  days_of_use INT NULL,
  max_content_areas INT NULL,
  max_toc_areas INT NULL,
  fee DOUBLE NULL,
  enroll_access_code TEXT NULL,
  banner_url TEXT NULL,
  locale TEXT NULL,
  is_locale_enforced CHAR(1) NULL,
  navigation_style VARCHAR(64) NULL,
  textcolor TEXT NULL,
  background_color TEXT NULL,
  collapsible_ind CHAR(1) NULL,
  allow_guest_ind CHAR(1) NULL,
  catalog_ind CHAR(1) NULL,
  lockout_ind CHAR(1) NULL,
  desc_page_ind CHAR(1) NULL,
  available_ind CHAR(1) NULL,
  allow_observer_ind CHAR(1) NULL,
  allow_external_links CHAR(1) NULL,
  allow_internal_links CHAR(1) NULL
);

DROP TABLE IF EXISTS application;
CREATE TABLE application (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  plugins_pk1 INT NULL,
  allow_guest_mask INT NULL,
  allow_observer_mask INT NULL,
  application TEXT NULL,
  can_allow_guest_ind CHAR(1) NULL,
  can_allow_observer_ind CHAR(1) NULL,
  can_relabel_ind CHAR(1) NULL,
  can_configure_ind CHAR(1) NULL,
  configure_url TEXT NULL,
  description TEXT NULL,
  enabled_mask INT NULL,
  relabel_ind CHAR(1) NULL,
  label TEXT NULL,
  large_icon TEXT NULL,
  name TEXT NULL,
  small_icon TEXT NULL,
  ssl_ind CHAR(1) NULL,
  type VARCHAR(64) NULL
);
-- The applications the code names: chalkbox (ChalkConfiguration.isChalkRuntimeEnabled, a system
-- application), and the course tools chalkcourse (every chalk title enables it in its course),
-- content, staff_information (CourseMap), avl_rule and review_status (ContentRendererUtil), enabled
-- for courses and organisations as the chalk providers' own applications are.
INSERT INTO application (application, name, label, type, enabled_mask, allow_guest_mask, allow_observer_mask, can_allow_guest_ind, can_allow_observer_ind, can_relabel_ind, can_configure_ind, relabel_ind, ssl_ind) VALUES
  ('chalkbox', 'Chalk', 'Chalk', 'SYSTEM', 1, 0, 0, 'N', 'N', 'N', 'N', 'N', 'N'),
  ('chalkcourse', 'Chalk Titles', 'Chalk Titles', 'COURSE', 6, 0, 0, 'Y', 'Y', 'Y', 'N', 'N', 'N'),
  ('content', 'Content', 'Content', 'COURSE', 6, 0, 0, 'Y', 'Y', 'Y', 'N', 'N', 'N'),
  ('staff_information', 'Staff Information', 'Staff Information', 'COURSE', 6, 0, 0, 'Y', 'Y', 'Y', 'N', 'N', 'N'),
  ('avl_rule', 'Availability Rules', 'Availability Rules', 'COURSE', 6, 0, 0, 'Y', 'Y', 'Y', 'N', 'N', 'N'),
  ('review_status', 'Review Status', 'Review Status', 'COURSE', 6, 0, 0, 'Y', 'Y', 'Y', 'N', 'N', 'N');

DROP TABLE IF EXISTS navigation_item;
CREATE TABLE navigation_item (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  application TEXT NULL,
  description TEXT NULL,
  entitlement_uid TEXT NULL,
  family TEXT NULL,
  href TEXT NULL,
  internal_handle TEXT NULL,
  enabled_mask INT NULL,
  label TEXT NULL,
  position INT NULL,
  redirect_url TEXT NULL,
  src TEXT NULL,
  sub_group TEXT NULL,
  user_label TEXT NULL,
  visible_ind CHAR(1) NULL,
  component_type VARCHAR(64) NULL,
  navigation_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS palette_item;
CREATE TABLE palette_item (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  enabled_ind CHAR(1) NULL,
  label TEXT NULL,
  internal_handle TEXT NULL,
  palette_family TEXT NULL,
  position INT NULL,
  url TEXT NULL,
  type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS tab;
CREATE TABLE tab (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  allow_delete CHAR(1) NULL,
  allow_disable CHAR(1) NULL,
  enabled_ind CHAR(1) NULL,
  label TEXT NULL,
  internal_handle TEXT NULL,
  position INT NULL,
  url TEXT NULL,
  restrict_to_roles CHAR(1) NULL,
  links_avl_ind CHAR(1) NULL,
  search_avl_ind CHAR(1) NULL,
  sponsors_avl_ind CHAR(1) NULL,
  tools_avl_ind CHAR(1) NULL,
  links_label TEXT NULL,
  search_label TEXT NULL,
  sponsors_label TEXT NULL,
  tools_label TEXT NULL,
  type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS tab_institution_roles;
CREATE TABLE tab_institution_roles (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tab_pk1 INT NULL,
  institution_roles_pk1 INT NULL
);

DROP TABLE IF EXISTS course_registry;
CREATE TABLE course_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  registry_key TEXT NULL,
  registry_value TEXT NULL,
  crsmain_pk1 INT NULL,
  crsmain_sos_id_pk2 INT NULL,
  row_status INT NULL
);

DROP TABLE IF EXISTS files_registries;
CREATE TABLE files_registries (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  registry_key TEXT NULL,
  registry_value TEXT NULL,
  files_pk1 INT NULL
);

DROP TABLE IF EXISTS bb_config_registry;
CREATE TABLE bb_config_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  hostname TEXT NULL,
  bb_config_props LONGTEXT NULL
);

DROP TABLE IF EXISTS user_registry;
CREATE TABLE user_registry (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  registry_key TEXT NULL,
  registry_value TEXT NULL,
  users_pk1 INT NULL,
  users_sos_id_pk2 INT NULL,
  row_status INT NULL
);

DROP TABLE IF EXISTS COURSE_ROLES;
CREATE TABLE COURSE_ROLES (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  default_name TEXT NULL,
  name TEXT NULL,
  org_default_name TEXT NULL,
  org_name TEXT NULL,
  course_role VARCHAR(64) NULL
);

DROP TABLE IF EXISTS INSTITUTION_ROLES;
CREATE TABLE INSTITUTION_ROLES (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  role_name TEXT NULL,
  role_id TEXT NULL,
  description TEXT NULL,
  data_src_pk1 INT NULL,
  guest_ind CHAR(1) NULL,
  removable_ind CHAR(1) NULL,
  self_selectable_ind CHAR(1) NULL,
  row_status INT NULL
);
-- The portal roles the code names (User.InstRole: pk1 1 to 20 in its order, STUDENT the default that
-- PortalRoleDbLoader.loadDefault and users without one get); the fixed ones are not removable.
INSERT INTO INSTITUTION_ROLES (pk1, role_name, role_id, data_src_pk1, guest_ind, removable_ind, self_selectable_ind, row_status) VALUES
  (1, 'Student', 'STUDENT', 1, 'N', 'N', 'N', 0), (2, 'Faculty', 'FACULTY', 1, 'N', 'N', 'N', 0),
  (3, 'Staff', 'STAFF', 1, 'N', 'N', 'N', 0), (4, 'Alumni', 'ALUMNI', 1, 'N', 'N', 'N', 0),
  (5, 'Prospective Student', 'PROSPECTIVE_STUDENT', 1, 'N', 'N', 'N', 0),
  (6, 'Guest', 'GUEST', 1, 'Y', 'N', 'N', 0), (7, 'Other', 'OTHER', 1, 'N', 'N', 'N', 0),
  (8, 'Observer', 'OBSERVER', 1, 'N', 'N', 'N', 0), (9, 'Role 9', 'ROLE_9', 1, 'N', 'N', 'N', 0),
  (10, 'Role 10', 'ROLE_10', 1, 'N', 'N', 'N', 0), (11, 'Role 11', 'ROLE_11', 1, 'N', 'N', 'N', 0),
  (12, 'Role 12', 'ROLE_12', 1, 'N', 'N', 'N', 0), (13, 'Role 13', 'ROLE_13', 1, 'N', 'N', 'N', 0),
  (14, 'Role 14', 'ROLE_14', 1, 'N', 'N', 'N', 0), (15, 'Role 15', 'ROLE_15', 1, 'N', 'N', 'N', 0),
  (16, 'Role 16', 'ROLE_16', 1, 'N', 'N', 'N', 0), (17, 'Role 17', 'ROLE_17', 1, 'N', 'N', 'N', 0),
  (18, 'Role 18', 'ROLE_18', 1, 'N', 'N', 'N', 0), (19, 'Role 19', 'ROLE_19', 1, 'N', 'N', 'N', 0),
  (20, 'Role 20', 'ROLE_20', 1, 'N', 'N', 'N', 0);

DROP TABLE IF EXISTS SYSTEM_ROLES;
CREATE TABLE SYSTEM_ROLES (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  default_name TEXT NULL,
  name TEXT NULL,
  system_role VARCHAR(64) NULL
);

DROP TABLE IF EXISTS USER_COLUMN_ACCESS;
CREATE TABLE USER_COLUMN_ACCESS (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  column_name TEXT NULL,
  default_display_seq INT NULL,
  default_display_title TEXT NULL,
  default_display_ind CHAR(1) NULL,
  default_edit_ind CHAR(1) NULL,
  display_seq INT NULL,
  display_title TEXT NULL,
  display_ind CHAR(1) NULL,
  edit_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS tasks;
CREATE TABLE tasks (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  task_type VARCHAR(64) NULL,
  duedate DATETIME NULL,
  priority VARCHAR(64) NULL,
  subject TEXT NULL,
  description LONGTEXT NULL,
  text_format_type CHAR(1) NULL
);

DROP TABLE IF EXISTS tasks_users;
CREATE TABLE tasks_users (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tasks_pk1 INT NULL,
  users_pk1 INT NULL,
  status VARCHAR(64) NULL,
  priority VARCHAR(64) NULL
);

DROP TABLE IF EXISTS users;
CREATE TABLE users (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  institution_roles_pk1 INT DEFAULT 1,
  data_src_pk1 INT NULL,
  system_role VARCHAR(64) NULL,
  row_status INT NULL,
  batch_uid TEXT NULL,
  user_id TEXT NULL,
  passwd TEXT NULL,
  firstname TEXT NULL,
  middlename TEXT NULL,
  lastname TEXT NULL,
  gender VARCHAR(64) NULL,
  educ_level VARCHAR(64) NULL,
  birthdate DATETIME NULL,
  last_login_date DATETIME NULL,
  title TEXT NULL,
  student_id TEXT NULL,
  email TEXT NULL,
  job_title TEXT NULL,
  department TEXT NULL,
  company TEXT NULL,
  street_1 TEXT NULL,
  street_2 TEXT NULL,
  city TEXT NULL,
  state TEXT NULL,
  zip_code TEXT NULL,
  country TEXT NULL,
  b_phone_1 TEXT NULL,
  b_phone_2 TEXT NULL,
  h_phone_1 TEXT NULL,
  h_phone_2 TEXT NULL,
  m_phone TEXT NULL,
  b_fax TEXT NULL,
  h_fax TEXT NULL,
  webpage TEXT NULL,
  settings TEXT NULL,
  locale TEXT NULL,
  cdromdrive_mac TEXT NULL,
  cdromdrive_pc TEXT NULL,
  public_ind CHAR(1) NULL,
  address_ind CHAR(1) NULL,
  phone_ind CHAR(1) NULL,
  work_ind CHAR(1) NULL,
  email_ind CHAR(1) NULL,
  available_ind CHAR(1) NULL,
  card_number TEXT NULL
);

DROP TABLE IF EXISTS user_roles;
CREATE TABLE user_roles (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  institution_roles_pk1 INT NULL,
  row_status INT NULL
);

DELIMITER //
CREATE OR REPLACE PROCEDURE announcements_cr(IN p_users_pk1 INT, IN p_crsmain_pk1 INT, IN p_subject TEXT, IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_permanent_ind CHAR(1), IN p_announcement LONGTEXT, IN p_text_format_type CHAR(1), IN p_announcement_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO announcements (users_pk1, crsmain_pk1, subject, start_date, end_date, permanent_ind, announcement, text_format_type, announcement_type) VALUES (p_users_pk1, p_crsmain_pk1, p_subject, p_start_date, p_end_date, p_permanent_ind, p_announcement, p_text_format_type, p_announcement_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE announcements_rm(IN p1 INT)
BEGIN
  DELETE FROM announcements WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE calendar_cr(IN p_users_pk1 INT, IN p_crsmain_pk1 INT, IN p_event_type VARCHAR(64), IN p_subject TEXT, IN p_message LONGTEXT, IN p_text_format_type CHAR(1), IN p_start_date DATETIME, IN p_end_date DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO calendar (users_pk1, crsmain_pk1, event_type, subject, message, text_format_type, start_date, end_date) VALUES (p_users_pk1, p_crsmain_pk1, p_event_type, p_subject, p_message, p_text_format_type, p_start_date, p_end_date);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE calendar_rm(IN p1 INT)
BEGIN
  DELETE FROM calendar WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_group_cr(IN p_avl_crit_pk1 INT, IN p_groups_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO avl_crit_acl_group (avl_crit_pk1, groups_pk1) VALUES (p_avl_crit_pk1, p_groups_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_group_rm(IN p1 INT)
BEGIN
  DELETE FROM avl_crit_acl_group WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_portal_role_cr(IN p_avl_crit_pk1 INT, IN p_portal_role_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO avl_crit_acl_portal_role (avl_crit_pk1, portal_role_pk1) VALUES (p_avl_crit_pk1, p_portal_role_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_portal_role_rm(IN p1 INT)
BEGIN
  DELETE FROM avl_crit_acl_portal_role WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_user_cr(IN p_avl_crit_pk1 INT, IN p_users_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO avl_crit_acl_user (avl_crit_pk1, users_pk1) VALUES (p_avl_crit_pk1, p_users_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE avl_crit_acl_user_rm(IN p1 INT)
BEGIN
  DELETE FROM avl_crit_acl_user WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE avl_crit_cr(IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_max_score DOUBLE, IN p_min_score DOUBLE, IN p_avl_rule_pk1 INT, IN p_reviewed_content_pk1 INT, IN p_gradebook_main_pk1 INT, IN p_crit_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO avl_crit (start_date, end_date, max_score, min_score, avl_rule_pk1, reviewed_content_pk1, gradebook_main_pk1, crit_type) VALUES (p_start_date, p_end_date, p_max_score, p_min_score, p_avl_rule_pk1, p_reviewed_content_pk1, p_gradebook_main_pk1, p_crit_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE avl_crit_rm(IN p1 INT)
BEGIN
  DELETE FROM avl_crit WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE avl_rule_cr(IN p_title TEXT, IN p_course_contents_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO avl_rule (title, course_contents_pk1) VALUES (p_title, p_course_contents_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE avl_rule_rm(IN p1 INT)
BEGIN
  DELETE FROM avl_rule WHERE pk1 = p1;
END //

-- files: one insert procedure per map (InsertProcedureQuery names it files_cr_<class> on MySQL)
DROP PROCEDURE IF EXISTS files_cr //
CREATE OR REPLACE PROCEDURE files_cr_contentfile(IN p_recycled CHAR(1), IN p_file_size BIGINT, IN p_file_name TEXT, IN p_link_name TEXT, IN p_file_action VARCHAR(64), IN p_storage_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO files (recycled, file_size, file_name, link_name, file_action, storage_type) VALUES (p_recycled, p_file_size, p_file_name, p_link_name, p_file_action, p_storage_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE files_cr_childfile(IN p_parent_pk1 INT, IN p_recycled CHAR(1), IN p_file_size BIGINT, IN p_file_name TEXT, IN p_link_name TEXT, IN p_file_action VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO files (parent_pk1, recycled, file_size, file_name, link_name, file_action) VALUES (p_parent_pk1, p_recycled, p_file_size, p_file_name, p_link_name, p_file_action);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE files_cr_attemptfile(IN p_parent_pk1 INT, IN p_recycled CHAR(1), IN p_file_size BIGINT, IN p_file_name TEXT, IN p_link_name TEXT, IN p_file_action VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO files (parent_pk1, recycled, file_size, file_name, link_name, file_action) VALUES (p_parent_pk1, p_recycled, p_file_size, p_file_name, p_link_name, p_file_action);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE files_cr_uploadedfile(IN p_parent_pk1 INT, IN p_file_name TEXT, IN p_file_size BIGINT, IN p_file_action VARCHAR(64), IN p_link_name TEXT, IN p_recycled CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO files (parent_pk1, file_name, file_size, file_action, link_name, recycled) VALUES (p_parent_pk1, p_file_name, p_file_size, p_file_action, p_link_name, p_recycled);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE files_rm(IN p1 INT)
BEGIN
  DELETE FROM files WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_contents_cr(IN p_cnthndlr_handle TEXT, IN p_crsmain_pk1 INT, IN p_parent_pk1 INT, IN p_allow_guest_ind CHAR(1), IN p_allow_observer_ind CHAR(1), IN p_available_ind CHAR(1), IN p_describe_ind CHAR(1), IN p_folder_ind CHAR(1), IN p_cartridge_ind CHAR(1), IN p_lesson_ind CHAR(1), IN p_reviewable_ind CHAR(1), IN p_sequential_ind CHAR(1), IN p_tracking_ind CHAR(1), IN p_new_window_ind CHAR(1), IN p_end_date DATETIME, IN p_start_date DATETIME, IN p_data_version INT, IN p_position INT, IN p_font_color TEXT, IN p_title TEXT, IN p_web_url TEXT, IN p_offline_name TEXT, IN p_offline_path TEXT, IN p_text_format_type VARCHAR(64), IN p_content_type VARCHAR(64), IN p_main_data LONGTEXT, OUT p_pk1 INT)
BEGIN
  DECLARE v_position INT DEFAULT p_position;
  IF v_position IS NULL OR v_position < 0 THEN
    SELECT COALESCE(MAX(position), 0) + 1 INTO v_position FROM course_contents WHERE crsmain_pk1 <=> p_crsmain_pk1 AND parent_pk1 <=> p_parent_pk1;
  END IF;
  INSERT INTO course_contents (cnthndlr_handle, crsmain_pk1, parent_pk1, allow_guest_ind, allow_observer_ind, available_ind, describe_ind, folder_ind, cartridge_ind, lesson_ind, reviewable_ind, sequential_ind, tracking_ind, new_window_ind, end_date, start_date, data_version, position, font_color, title, web_url, offline_name, offline_path, text_format_type, content_type, main_data) VALUES (p_cnthndlr_handle, p_crsmain_pk1, p_parent_pk1, p_allow_guest_ind, p_allow_observer_ind, p_available_ind, p_describe_ind, p_folder_ind, p_cartridge_ind, p_lesson_ind, p_reviewable_ind, p_sequential_ind, p_tracking_ind, p_new_window_ind, p_end_date, p_start_date, p_data_version, v_position, p_font_color, p_title, p_web_url, p_offline_name, p_offline_path, p_text_format_type, p_content_type, p_main_data);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_contents_rm(IN p1 INT)
BEGIN
  DELETE FROM course_contents WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_contents_reviewed_cr(IN p_users_pk1 INT, IN p_course_contents_pk1 INT, IN p_review_date DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO course_contents_reviewed (users_pk1, course_contents_pk1, review_date) VALUES (p_users_pk1, p_course_contents_pk1, p_review_date);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_contents_reviewed_rm(IN p1 INT)
BEGIN
  DELETE FROM course_contents_reviewed WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_user_uploads_cr(IN p_course_users_pk1 INT, IN p_upload_date DATETIME, IN p_files_pk1 INT, IN p_comments TEXT, IN p_status_ind VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO course_user_uploads (course_users_pk1, upload_date, files_pk1, comments, status_ind) VALUES (p_course_users_pk1, p_upload_date, p_files_pk1, p_comments, p_status_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_user_uploads_rm(IN p1 INT)
BEGIN
  DELETE FROM course_user_uploads WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE group_uploads_cr(IN p_groups_pk1 INT, IN p_course_users_pk1 INT, IN p_upload_date DATETIME, IN p_files_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO group_uploads (groups_pk1, course_users_pk1, upload_date, files_pk1) VALUES (p_groups_pk1, p_course_users_pk1, p_upload_date, p_files_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE group_uploads_rm(IN p1 INT)
BEGIN
  DELETE FROM group_uploads WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE link_cr(IN p_title TEXT, IN p_available_ind CHAR(1), IN p_announcements_pk1 INT, IN p_course_toc_pk1 INT, IN p_course_contents_pk1 INT, IN p_link_source_table VARCHAR(64), IN p_link_source_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO link (title, available_ind, announcements_pk1, course_toc_pk1, course_contents_pk1, link_source_table, link_source_pk1) VALUES (p_title, p_available_ind, p_announcements_pk1, p_course_toc_pk1, p_course_contents_pk1, p_link_source_table, p_link_source_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE link_rm(IN p1 INT)
BEGIN
  DELETE FROM link WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE staffinformation_cr(IN p_crsmain_pk1 INT, IN p_parent_pk1 INT, IN p_available_ind CHAR(1), IN p_folder_ind CHAR(1), IN p_position INT, IN p_font_color TEXT, IN p_title TEXT, IN p_phone TEXT, IN p_sirtitle TEXT, IN p_first_name TEXT, IN p_last_name TEXT, IN p_email TEXT, IN p_office_hours TEXT, IN p_office_address TEXT, IN p_image TEXT, IN p_homepage_url TEXT, IN p_biography LONGTEXT, IN p_text_format_type CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO staffinformation (crsmain_pk1, parent_pk1, available_ind, folder_ind, position, font_color, title, phone, sirtitle, first_name, last_name, email, office_hours, office_address, image, homepage_url, biography, text_format_type) VALUES (p_crsmain_pk1, p_parent_pk1, p_available_ind, p_folder_ind, p_position, p_font_color, p_title, p_phone, p_sirtitle, p_first_name, p_last_name, p_email, p_office_hours, p_office_address, p_image, p_homepage_url, p_biography, p_text_format_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE staffinformation_rm(IN p1 INT)
BEGIN
  DELETE FROM staffinformation WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE meta_catalog_cr(IN p_meta_main_pk1 INT, IN p_g_catalog_entry TEXT, IN p_g_catalog_source TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO meta_catalog (meta_main_pk1, g_catalog_entry, g_catalog_source) VALUES (p_meta_main_pk1, p_g_catalog_entry, p_g_catalog_source);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE meta_catalog_rm(IN p1 INT)
BEGIN
  DELETE FROM meta_catalog WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE meta_contributor_cr(IN p_meta_main_pk1 INT, IN p_lc_person TEXT, IN p_lc_role TEXT, IN p_lc_organization TEXT, IN p_lc_date TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO meta_contributor (meta_main_pk1, lc_person, lc_role, lc_organization, lc_date) VALUES (p_meta_main_pk1, p_lc_person, p_lc_role, p_lc_organization, p_lc_date);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE meta_contributor_rm(IN p1 INT)
BEGIN
  DELETE FROM meta_contributor WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE meta_formats_cr(IN p_value TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO meta_formats (value) VALUES (p_value);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE meta_formats_rm(IN p1 INT)
BEGIN
  DELETE FROM meta_formats WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE meta_main_cr(IN p_course_contents_pk1 INT, IN p_meta_format_pk1 INT, IN p_row_status INT, IN p_general_description TEXT, IN p_general_language TEXT, IN p_rights_cost CHAR(1), IN p_copyright_or_restriction CHAR(1), IN p_c_or_r_description TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO meta_main (course_contents_pk1, meta_format_pk1, row_status, general_description, general_language, rights_cost, copyright_or_restriction, c_or_r_description) VALUES (p_course_contents_pk1, p_meta_format_pk1, p_row_status, p_general_description, p_general_language, p_rights_cost, p_copyright_or_restriction, p_c_or_r_description);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE meta_main_rm(IN p1 INT)
BEGIN
  DELETE FROM meta_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE buttonstyles_cr(IN p_bttnstyls_type VARCHAR(64), IN p_shape VARCHAR(64), IN p_textcolor TEXT, IN p_style TEXT, IN p_description TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO buttonstyles (bttnstyls_type, shape, textcolor, style, description) VALUES (p_bttnstyls_type, p_shape, p_textcolor, p_style, p_description);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE buttonstyles_rm(IN p1 INT)
BEGIN
  DELETE FROM buttonstyles WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE cartridge_cr(IN p_cartridge_id TEXT, IN p_publisher_name TEXT, IN p_title TEXT, IN p_description TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO cartridge (cartridge_id, publisher_name, title, description) VALUES (p_cartridge_id, p_publisher_name, p_title, p_description);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE cartridge_rm(IN p1 INT)
BEGIN
  DELETE FROM cartridge WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE classifications_cr(IN p_data_src_pk1 INT, IN p_title TEXT, IN p_batch_uid TEXT, IN p_row_status INT, IN p_parent_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO classifications (data_src_pk1, title, batch_uid, row_status, parent_pk1) VALUES (p_data_src_pk1, p_title, p_batch_uid, p_row_status, p_parent_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE classifications_rm(IN p1 INT)
BEGIN
  DELETE FROM classifications WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_main_cr(IN p_buttonstyles_pk1 INT, IN p_cartridge_pk1 INT, IN p_classifications_pk1 INT, IN p_data_src_pk1 INT, IN p_course_name TEXT, IN p_course_id TEXT, IN p_course_desc TEXT, IN p_row_status INT, IN p_batch_uid TEXT, IN p_enroll_option VARCHAR(64), IN p_duration VARCHAR(64), IN p_pace VARCHAR(64), IN p_service_level VARCHAR(64), IN p_abs_limit BIGINT, IN p_soft_limit BIGINT, IN p_upload_limit BIGINT, IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_enroll_start_date DATETIME, IN p_enroll_end_date DATETIME, IN p_days_of_use INT, IN p_fee DOUBLE, IN p_enroll_access_code TEXT, IN p_banner_url TEXT, IN p_institution_name TEXT, IN p_locale TEXT, IN p_is_locale_enforced CHAR(1), IN p_navigation_style VARCHAR(64), IN p_textcolor TEXT, IN p_background_color TEXT, IN p_collapsible_ind CHAR(1), IN p_allow_guest_ind CHAR(1), IN p_catalog_ind CHAR(1), IN p_lockout_ind CHAR(1), IN p_desc_page_ind CHAR(1), IN p_available_ind CHAR(1), IN p_allow_observer_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_pk1 INT;
  IF EXISTS (SELECT 1 FROM course_main WHERE course_id = p_course_id) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_MAIN_AK1) violated, another course_main row has the course_id';
  END IF;
  INSERT INTO course_main (buttonstyles_pk1, cartridge_pk1, classifications_pk1, data_src_pk1, course_name, course_id, course_desc, row_status, batch_uid, enroll_option, duration, pace, service_level, abs_limit, soft_limit, upload_limit, start_date, end_date, enroll_start_date, enroll_end_date, days_of_use, fee, enroll_access_code, banner_url, institution_name, locale, is_locale_enforced, navigation_style, textcolor, background_color, collapsible_ind, allow_guest_ind, catalog_ind, lockout_ind, desc_page_ind, available_ind, allow_observer_ind) VALUES (p_buttonstyles_pk1, p_cartridge_pk1, COALESCE(p_classifications_pk1, 113), COALESCE(p_data_src_pk1, 1), p_course_name, p_course_id, p_course_desc, p_row_status, p_batch_uid, p_enroll_option, p_duration, p_pace, p_service_level, p_abs_limit, p_soft_limit, p_upload_limit, p_start_date, p_end_date, p_enroll_start_date, p_enroll_end_date, p_days_of_use, p_fee, p_enroll_access_code, p_banner_url, p_institution_name, p_locale, p_is_locale_enforced, p_navigation_style, p_textcolor, p_background_color, p_collapsible_ind, p_allow_guest_ind, p_catalog_ind, p_lockout_ind, p_desc_page_ind, p_available_ind, p_allow_observer_ind);
  SET p_pk1 = LAST_INSERT_ID();
  -- A new course gets its discussion board (named by the course id, as the importer's new course
  -- has a placeholder title), gradebook settings (GradeBookSettings' defaults) and its Total and
  -- Weighted Total columns (titled by the keys OutcomeDefinition gives them): the course exchange
  -- and the gradebook look them up (CxUtil.lookupCourseConferenceId, GradebookImModule,
  -- GradebookUtil) and nothing else makes them.
  CALL conference_main_cr(p_pk1, 1, NULL, NULL, NULL, 'Y', NULL, p_course_id, 0, NULL, NULL, 'N', 'N', v_pk1);
  CALL gradebook_settings_cr(p_pk1, 'Y', 'N', 'Y', 'N', 'C', v_pk1);
  INSERT INTO gradebook_main (crsmain_pk1, title, position, possible, weight, visible_ind, ignore_unscored_attempts_ind, calculated_ind, scorable_ind, date_added, date_modified)
    VALUES (p_pk1, 'OutcomeDefinition.Total.title', -1, 0, 0, 'Y', 'N', 'T', 'Y', NOW(), NOW()),
      (p_pk1, 'OutcomeDefinition.WeightedTotal.title', -1, 0, 0, 'Y', 'N', 'W', 'Y', NOW(), NOW());
END //

CREATE OR REPLACE PROCEDURE course_main_rm(IN p1 INT)
BEGIN
  DELETE FROM course_main WHERE pk1 = p1;
END //

-- A course renamed onto another course's course id is refused as course_main_cr refuses it: by
-- every update of the row (CourseDbPersister's UpdateQuery, save_course_proc, update_course_proc).
CREATE OR REPLACE TRIGGER course_main_ak1 BEFORE UPDATE ON course_main FOR EACH ROW
BEGIN
  IF NOT (NEW.course_id <=> OLD.course_id) AND EXISTS (SELECT 1 FROM course_main WHERE course_id = NEW.course_id AND pk1 <> NEW.pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (COURSE_MAIN_AK1) violated, another course_main row has the course_id';
  END IF;
END //

CREATE OR REPLACE PROCEDURE course_users_cr(IN p_users_pk1 INT, IN p_crsmain_pk1 INT, IN p_data_src_pk1 INT, IN p_role VARCHAR(64), IN p_link_name_1 TEXT, IN p_link_url_1 TEXT, IN p_link_desc_1 TEXT, IN p_link_name_2 TEXT, IN p_link_url_2 TEXT, IN p_link_desc_2 TEXT, IN p_link_name_3 TEXT, IN p_link_url_3 TEXT, IN p_link_desc_3 TEXT, IN p_photo_link TEXT, IN p_intro TEXT, IN p_note LONGTEXT, IN p_pinfo LONGTEXT, IN p_cartridge_ind CHAR(1), IN p_available_ind CHAR(1), IN p_row_status INT, IN p_enrollment_date DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO course_users (users_pk1, crsmain_pk1, data_src_pk1, role, link_name_1, link_url_1, link_desc_1, link_name_2, link_url_2, link_desc_2, link_name_3, link_url_3, link_desc_3, photo_link, intro, note, pinfo, cartridge_ind, available_ind, row_status, enrollment_date) VALUES (p_users_pk1, p_crsmain_pk1, p_data_src_pk1, p_role, p_link_name_1, p_link_url_1, p_link_desc_1, p_link_name_2, p_link_url_2, p_link_desc_2, p_link_name_3, p_link_url_3, p_link_desc_3, p_photo_link, p_intro, p_note, p_pinfo, p_cartridge_ind, p_available_ind, p_row_status, p_enrollment_date);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_users_rm(IN p1 INT)
BEGIN
  DELETE FROM course_users WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE groups_cr(IN p_crsmain_pk1 INT, IN p_available_ind CHAR(1), IN p_chat_room_ind CHAR(1), IN p_db_ind CHAR(1), IN p_groupemail_ind CHAR(1), IN p_xferarea_ind CHAR(1), IN p_group_name TEXT, IN p_group_desc LONGTEXT, IN p_text_format_type CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_pk1 INT;
  INSERT INTO groups (crsmain_pk1, available_ind, chat_room_ind, db_ind, groupemail_ind, xferarea_ind, group_name, group_desc, text_format_type) VALUES (p_crsmain_pk1, p_available_ind, p_chat_room_ind, p_db_ind, p_groupemail_ind, p_xferarea_ind, p_group_name, p_group_desc, p_text_format_type);
  SET p_pk1 = LAST_INSERT_ID();
  -- A new group gets its discussion board (named by the group, in the group's course), as a new
  -- course gets its own: the course exchange loads it (ConferenceDbLoader.loadByGroupId).
  CALL conference_main_cr(p_crsmain_pk1, 1, p_pk1, 1, NULL, 'Y', NULL, p_group_name, 0, NULL, NULL, 'N', 'N', v_pk1);
END //

CREATE OR REPLACE PROCEDURE groups_rm(IN p1 INT)
BEGIN
  -- The group's board, which groups_cr gives it, goes with its forums and threads.
  CALL remove_confmain_by_groups(p1);
  DELETE FROM groups WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE group_users_cr(IN p_groups_pk1 INT, IN p_course_users_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO group_users (groups_pk1, course_users_pk1) VALUES (p_groups_pk1, p_course_users_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE group_users_rm(IN p1 INT)
BEGIN
  DELETE FROM group_users WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE conference_main_cr(IN p_crsmain_pk1 INT, IN p_crsmain_sos_id_pk2 INT, IN p_groups_pk1 INT, IN p_groups_sos_id_pk2 INT, IN p_area_id TEXT, IN p_available_ind CHAR(1), IN p_order_num INT, IN p_name TEXT, IN p_row_status INT, IN p_icon TEXT, IN p_description LONGTEXT, IN p_break_ind CHAR(1), IN p_html_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_order_num INT DEFAULT p_order_num;
  IF v_order_num IS NULL OR v_order_num < 0 THEN
    SELECT COALESCE(MAX(order_num), 0) + 1 INTO v_order_num FROM conference_main WHERE crsmain_pk1 <=> p_crsmain_pk1 AND groups_pk1 <=> p_groups_pk1;
  END IF;
  INSERT INTO conference_main (crsmain_pk1, crsmain_sos_id_pk2, groups_pk1, groups_sos_id_pk2, area_id, available_ind, order_num, name, row_status, icon, description, break_ind, html_ind) VALUES (p_crsmain_pk1, p_crsmain_sos_id_pk2, p_groups_pk1, p_groups_sos_id_pk2, p_area_id, p_available_ind, v_order_num, p_name, p_row_status, p_icon, p_description, p_break_ind, p_html_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE conference_main_rm(IN p1 INT)
BEGIN
  DELETE FROM conference_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE forum_main_cr(IN p_confmain_pk1 INT, IN p_confmain_sos_id_pk2 INT, IN p_row_status INT, IN p_allow_custom_settings CHAR(1), IN p_allow_admin_view_anonymous CHAR(1), IN p_allow_admin_remove_message CHAR(1), IN p_allow_admin_attach_always CHAR(1), IN p_allow_admin_respond_always CHAR(1), IN p_allow_admin_edit_all_messages CHAR(1), IN p_allow_admin_thread_lock CHAR(1), IN p_allow_locks_in_archives CHAR(1), IN p_allow_blocking_users CHAR(1), IN p_allow_mailto_in_archives CHAR(1), IN p_allow_sort_reverse CHAR(1), IN p_allow_sort_and_or_distinction CHAR(1), IN p_admin_equivalent_t CHAR(1), IN p_admin_equivalent_g CHAR(1), IN p_hide_from_accesslist_z_and_p CHAR(1), IN p_message_with_threadwalker CHAR(1), IN p_message_with_threadviewer CHAR(1), IN p_message_date_update_is_primary CHAR(1), IN p_message_date_show_secondary CHAR(1), IN p_message_track_hits CHAR(1), IN p_message_show_hits_to_all CHAR(1), IN p_message_status_shown CHAR(1), IN p_message_new_includes_current CHAR(1), IN p_allow_publish_without_preview CHAR(1), IN p_listing_includes_hits CHAR(1), IN p_listing_includes_email_anchor CHAR(1), IN p_listing_font_size TEXT, IN p_tracking_when_collecting CHAR(1), IN p_forum_defaults_for_new_msgs CHAR(1), IN p_hide_archived_messages CHAR(1), IN p_allow_annon_ind CHAR(1), IN p_allow_author_edit_ind CHAR(1), IN p_allow_author_remove_ind CHAR(1), IN p_allow_file_attachment_ind CHAR(1), IN p_allow_new_threads_ind CHAR(1), IN p_show_advanced_config CHAR(1), IN p_listing_subject_trunc_adjust INT, IN p_max_attach_count INT, IN p_max_attach_at_one_time INT, IN p_max_attach_limit_kilobytes INT, IN p_color_last_viewed_foreground TEXT, IN p_color_last_viewed_background TEXT, IN p_color_msg_mailto_foreground TEXT, IN p_color_msg_header_foreground TEXT, IN p_color_msg_header_background TEXT, IN p_color_msg_body_foreground TEXT, IN p_color_msg_body_background TEXT, IN p_color_msg_sortbody_background TEXT, IN p_color_listing_old_message TEXT, IN p_color_listing_new_message TEXT, IN p_order_num INT, IN p_anonymous_name TEXT, IN p_name TEXT, IN p_description LONGTEXT, IN p_break_ind CHAR(1), IN p_preformat_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_order_num INT DEFAULT p_order_num;
  IF v_order_num IS NULL OR v_order_num < 0 THEN
    SELECT COALESCE(MAX(order_num), 0) + 1 INTO v_order_num FROM forum_main WHERE confmain_pk1 <=> p_confmain_pk1;
  END IF;
  INSERT INTO forum_main (confmain_pk1, confmain_sos_id_pk2, row_status, allow_custom_settings, allow_admin_view_anonymous, allow_admin_remove_message, allow_admin_attach_always, allow_admin_respond_always, allow_admin_edit_all_messages, allow_admin_thread_lock, allow_locks_in_archives, allow_blocking_users, allow_mailto_in_archives, allow_sort_reverse, allow_sort_and_or_distinction, admin_equivalent_t, admin_equivalent_g, hide_from_accesslist_z_and_p, message_with_threadwalker, message_with_threadviewer, message_date_update_is_primary, message_date_show_secondary, message_track_hits, message_show_hits_to_all, message_status_shown, message_new_includes_current, allow_publish_without_preview, listing_includes_hits, listing_includes_email_anchor, listing_font_size, tracking_when_collecting, forum_defaults_for_new_msgs, hide_archived_messages, allow_annon_ind, allow_author_edit_ind, allow_author_remove_ind, allow_file_attachment_ind, allow_new_threads_ind, show_advanced_config, listing_subject_trunc_adjust, max_attach_count, max_attach_at_one_time, max_attach_limit_kilobytes, color_last_viewed_foreground, color_last_viewed_background, color_msg_mailto_foreground, color_msg_header_foreground, color_msg_header_background, color_msg_body_foreground, color_msg_body_background, color_msg_sortbody_background, color_listing_old_message, color_listing_new_message, order_num, anonymous_name, name, description, break_ind, preformat_ind) VALUES (p_confmain_pk1, p_confmain_sos_id_pk2, p_row_status, p_allow_custom_settings, p_allow_admin_view_anonymous, p_allow_admin_remove_message, p_allow_admin_attach_always, p_allow_admin_respond_always, p_allow_admin_edit_all_messages, p_allow_admin_thread_lock, p_allow_locks_in_archives, p_allow_blocking_users, p_allow_mailto_in_archives, p_allow_sort_reverse, p_allow_sort_and_or_distinction, p_admin_equivalent_t, p_admin_equivalent_g, p_hide_from_accesslist_z_and_p, p_message_with_threadwalker, p_message_with_threadviewer, p_message_date_update_is_primary, p_message_date_show_secondary, p_message_track_hits, p_message_show_hits_to_all, p_message_status_shown, p_message_new_includes_current, p_allow_publish_without_preview, p_listing_includes_hits, p_listing_includes_email_anchor, p_listing_font_size, p_tracking_when_collecting, p_forum_defaults_for_new_msgs, p_hide_archived_messages, p_allow_annon_ind, p_allow_author_edit_ind, p_allow_author_remove_ind, p_allow_file_attachment_ind, p_allow_new_threads_ind, p_show_advanced_config, p_listing_subject_trunc_adjust, p_max_attach_count, p_max_attach_at_one_time, p_max_attach_limit_kilobytes, p_color_last_viewed_foreground, p_color_last_viewed_background, p_color_msg_mailto_foreground, p_color_msg_header_foreground, p_color_msg_header_background, p_color_msg_body_foreground, p_color_msg_body_background, p_color_msg_sortbody_background, p_color_listing_old_message, p_color_listing_new_message, v_order_num, p_anonymous_name, p_name, p_description, p_break_ind, p_preformat_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE forum_main_rm(IN p1 INT)
BEGIN
  DELETE FROM forum_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE msg_attachment_cr(IN p_msgmain_pk1 INT, IN p_msgmain_sos_id_pk2 INT, IN p_attachment TEXT, IN p_m_size BIGINT, IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO msg_attachment (msgmain_pk1, msgmain_sos_id_pk2, attachment, m_size, row_status) VALUES (p_msgmain_pk1, p_msgmain_sos_id_pk2, p_attachment, p_m_size, p_row_status);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE msg_attachment_rm(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE msg_main_cr(IN p_users_pk1 INT, IN p_users_sos_id_pk2 INT, IN p_forummain_pk1 INT, IN p_forummain_sos_id_pk2 INT, IN p_msgmain_pk1 INT, IN p_msgmain_sos_id_pk2 INT, IN p_archmain_pk1 INT, IN p_archmain_sos_id_pk2 INT, IN p_cartrg_flag CHAR(1), IN p_post_as_annon_ind CHAR(1), IN p_thread_locked CHAR(1), IN p_hit_count INT, IN p_posted_email TEXT, IN p_posted_name TEXT, IN p_subject TEXT, IN p_row_status INT, IN p_msg_text LONGTEXT, IN p_break_ind CHAR(1), IN p_preformat_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO msg_main (users_pk1, users_sos_id_pk2, forummain_pk1, forummain_sos_id_pk2, msgmain_pk1, msgmain_sos_id_pk2, archmain_pk1, archmain_sos_id_pk2, cartrg_flag, post_as_annon_ind, thread_locked, hit_count, posted_email, posted_name, subject, row_status, msg_text, break_ind, preformat_ind) VALUES (p_users_pk1, p_users_sos_id_pk2, p_forummain_pk1, p_forummain_sos_id_pk2, p_msgmain_pk1, p_msgmain_sos_id_pk2, p_archmain_pk1, p_archmain_sos_id_pk2, p_cartrg_flag, p_post_as_annon_ind, p_thread_locked, p_hit_count, p_posted_email, p_posted_name, p_subject, p_row_status, p_msg_text, p_break_ind, p_preformat_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE msg_main_rm(IN p1 INT)
BEGIN
  DELETE FROM msg_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE archive_main_cr(IN p_forummain_pk1 INT, IN p_forummain_sos_id_pk2 INT, IN p_name TEXT, IN p_available_ind CHAR(1), IN p_order_num INT, IN p_row_status INT, IN p_description LONGTEXT, IN p_break_ind CHAR(1), IN p_preformat_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_order_num INT DEFAULT p_order_num;
  IF v_order_num IS NULL OR v_order_num < 0 THEN
    SELECT COALESCE(MAX(order_num), 0) + 1 INTO v_order_num FROM archive_main WHERE forummain_pk1 <=> p_forummain_pk1;
  END IF;
  INSERT INTO archive_main (forummain_pk1, forummain_sos_id_pk2, name, available_ind, order_num, row_status, description, break_ind, preformat_ind) VALUES (p_forummain_pk1, p_forummain_sos_id_pk2, p_name, p_available_ind, v_order_num, p_row_status, p_description, p_break_ind, p_preformat_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE archive_main_rm(IN p1 INT)
BEGIN
  DELETE FROM archive_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE user_forum_settings_cr(IN p_srch_scope TEXT, IN p_users_pk1 INT, IN p_users_sos_id_pk2 INT, IN p_forummain_pk1 INT, IN p_forummain_sos_id_pk2 INT, IN p_row_status INT, IN p_lockout CHAR(1), IN p_admin CHAR(1), IN p_custom_settings CHAR(1), IN p_ext_options CHAR(1), IN p_srch_exp_msg CHAR(1), IN p_adv_nvgtn CHAR(1), IN p_msg_display TEXT, IN p_srch_limit_ctx TEXT, IN p_srch_sort TEXT, IN p_msg_sort TEXT, IN p_srch_display_limit INT, IN p_sbjct_trctn_width INT, IN p_last_msgmain_pk1 INT, IN p_last_msgmain_sos_id_pk2 INT, IN p_color_msg_mailto_foreground TEXT, IN p_color_msg_body_background TEXT, IN p_color_msg_body_foreground TEXT, IN p_color_msg_header_background TEXT, IN p_color_msg_header_foreground TEXT, IN p_color_last_viewed_background TEXT, IN p_color_last_viewed_foreground TEXT, IN p_color_listing_new_message TEXT, IN p_color_listing_old_message TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO user_forum_settings (srch_scope, users_pk1, users_sos_id_pk2, forummain_pk1, forummain_sos_id_pk2, row_status, lockout, admin, custom_settings, ext_options, srch_exp_msg, adv_nvgtn, msg_display, srch_limit_ctx, srch_sort, msg_sort, srch_display_limit, sbjct_trctn_width, last_msgmain_pk1, last_msgmain_sos_id_pk2, color_msg_mailto_foreground, color_msg_body_background, color_msg_body_foreground, color_msg_header_background, color_msg_header_foreground, color_last_viewed_background, color_last_viewed_foreground, color_listing_new_message, color_listing_old_message) VALUES (p_srch_scope, p_users_pk1, p_users_sos_id_pk2, p_forummain_pk1, p_forummain_sos_id_pk2, p_row_status, p_lockout, p_admin, p_custom_settings, p_ext_options, p_srch_exp_msg, p_adv_nvgtn, p_msg_display, p_srch_limit_ctx, p_srch_sort, p_msg_sort, p_srch_display_limit, p_sbjct_trctn_width, p_last_msgmain_pk1, p_last_msgmain_sos_id_pk2, p_color_msg_mailto_foreground, p_color_msg_body_background, p_color_msg_body_foreground, p_color_msg_header_background, p_color_msg_header_foreground, p_color_last_viewed_background, p_color_last_viewed_foreground, p_color_listing_new_message, p_color_listing_old_message);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE user_forum_settings_rm(IN p1 INT)
BEGIN
  DELETE FROM user_forum_settings WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE attempt_cr(IN p_qti_result_data_pk1 INT, IN p_gradebook_grade_pk1 INT, IN p_grade TEXT, IN p_score DOUBLE, IN p_attempt_date DATETIME, IN p_date_added DATETIME, IN p_date_modified DATETIME, IN p_status VARCHAR(64), IN p_linkrefid TEXT, IN p_student_comments TEXT, IN p_instructor_comments TEXT, IN p_instructor_notes TEXT, OUT p_pk1 INT)
BEGIN
  -- the new attempt is the latest of its grade (latest_ind, read by the gradebook loaders)
  UPDATE attempt SET latest_ind = 'N' WHERE gradebook_grade_pk1 = p_gradebook_grade_pk1;
  INSERT INTO attempt (qti_result_data_pk1, gradebook_grade_pk1, grade, score, attempt_date, date_added, date_modified, status, linkrefid, student_comments, instructor_comments, instructor_notes, latest_ind) VALUES (p_qti_result_data_pk1, p_gradebook_grade_pk1, p_grade, p_score, p_attempt_date, p_date_added, p_date_modified, p_status, p_linkrefid, p_student_comments, p_instructor_comments, p_instructor_notes, 'Y');
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE attempt_rm(IN p1 INT)
BEGIN
  DELETE FROM attempt WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_settings_cr(IN p_crsmain_pk1 INT, IN p_lf_ind CHAR(1), IN p_fl_ind CHAR(1), IN p_uid_ind CHAR(1), IN p_sid_ind CHAR(1), IN p_weighted_by_ind VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_settings (crsmain_pk1, lf_ind, fl_ind, uid_ind, sid_ind, weighted_by_ind) VALUES (p_crsmain_pk1, p_lf_ind, p_fl_ind, p_uid_ind, p_sid_ind, p_weighted_by_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_settings_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_settings WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_grade_cr(IN p_course_users_pk1 INT, IN p_gradebook_main_pk1 INT, IN p_aggregation_model VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_grade (course_users_pk1, gradebook_main_pk1, aggregation_model) VALUES (p_course_users_pk1, p_gradebook_main_pk1, p_aggregation_model);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_grade_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_grade WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_type_cr(IN p_crsmain_pk1 INT, IN p_name TEXT, IN p_description TEXT, IN p_weight DOUBLE, IN p_user_defined_ind CHAR(1), IN p_calculated_ind CHAR(1), IN p_scorable_ind CHAR(1), IN p_date_added DATETIME, IN p_date_modified DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_type (crsmain_pk1, name, description, weight, user_defined_ind, calculated_ind, scorable_ind, date_added, date_modified) VALUES (p_crsmain_pk1, p_name, p_description, p_weight, p_user_defined_ind, p_calculated_ind, p_scorable_ind, p_date_added, p_date_modified);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_type_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_type WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_main_cr(IN p_qti_asi_data_pk1 INT, IN p_crsmain_pk1 INT, IN p_course_contents_pk1 INT, IN p_gradebook_type_pk1 INT, IN p_gradebook_translator_pk1 INT, IN p_title TEXT, IN p_description TEXT, IN p_position INT, IN p_due_date DATETIME, IN p_linkrefid TEXT, IN p_possible DOUBLE, IN p_weight DOUBLE, IN p_visible_ind CHAR(1), IN p_ignore_unscored_attempts_ind CHAR(1), IN p_calculated_ind VARCHAR(64), IN p_scorable_ind CHAR(1), IN p_date_added DATETIME, IN p_date_modified DATETIME, IN p_ext_atmpt_handler_url TEXT, IN p_ext_asmt_analysis_url TEXT, IN p_score_provider_handle TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_main (qti_asi_data_pk1, crsmain_pk1, course_contents_pk1, gradebook_type_pk1, gradebook_translator_pk1, title, description, position, due_date, linkrefid, possible, weight, visible_ind, ignore_unscored_attempts_ind, calculated_ind, scorable_ind, date_added, date_modified, ext_atmpt_handler_url, ext_asmt_analysis_url, score_provider_handle) VALUES (p_qti_asi_data_pk1, p_crsmain_pk1, p_course_contents_pk1, p_gradebook_type_pk1, p_gradebook_translator_pk1, p_title, p_description, p_position, p_due_date, p_linkrefid, p_possible, p_weight, p_visible_ind, p_ignore_unscored_attempts_ind, p_calculated_ind, p_scorable_ind, p_date_added, p_date_modified, p_ext_atmpt_handler_url, p_ext_asmt_analysis_url, p_score_provider_handle);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_main_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_translator_cr(IN p_crsmain_pk1 INT, IN p_title TEXT, IN p_date_added DATETIME, IN p_date_modified DATETIME, IN p_table_ind CHAR(1), IN p_percentage_ind CHAR(1), IN p_numeric_ind CHAR(1), IN p_user_defined CHAR(1), IN p_scale_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_translator (crsmain_pk1, title, date_added, date_modified, table_ind, percentage_ind, numeric_ind, user_defined, scale_type) VALUES (p_crsmain_pk1, p_title, p_date_added, p_date_modified, p_table_ind, p_percentage_ind, p_numeric_ind, p_user_defined, p_scale_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_translator_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_translator WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE gradebook_symbol_cr(IN p_gradebook_translator_pk1 INT, IN p_symbol TEXT, IN p_absolute_translation DOUBLE, IN p_lower_bound DOUBLE, IN p_upper_bound DOUBLE, OUT p_pk1 INT)
BEGIN
  INSERT INTO gradebook_symbol (gradebook_translator_pk1, symbol, absolute_translation, lower_bound, upper_bound) VALUES (p_gradebook_translator_pk1, p_symbol, p_absolute_translation, p_lower_bound, p_upper_bound);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE gradebook_symbol_rm(IN p1 INT)
BEGIN
  DELETE FROM gradebook_symbol WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE score_provider_cr(IN p_name TEXT, IN p_handle TEXT, IN p_grade_action TEXT, IN p_review_action TEXT, IN p_allow_multiple CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO score_provider (name, handle, grade_action, review_action, allow_multiple) VALUES (p_name, p_handle, p_grade_action, p_review_action, p_allow_multiple);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE score_provider_rm(IN p1 INT)
BEGIN
  DELETE FROM score_provider WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE score_provider_action_cr(IN p_name TEXT, IN p_description TEXT, IN p_action_url TEXT, IN p_score_provider_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO score_provider_action (name, description, action_url, score_provider_pk1) VALUES (p_name, p_description, p_action_url, p_score_provider_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE score_provider_action_rm(IN p1 INT)
BEGIN
  DELETE FROM score_provider_action WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE application_label_cr(IN p_application TEXT, IN p_label TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO application_label (application, label) VALUES (p_application, p_label);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE application_label_rm(IN p1 INT)
BEGIN
  DELETE FROM application_label WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_application_cr(IN p_crsmain_pk1 INT, IN p_application TEXT, IN p_label TEXT, IN p_allow_observer_ind CHAR(1), IN p_allow_guest_ind CHAR(1), IN p_enable_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO course_application (crsmain_pk1, application, label, allow_observer_ind, allow_guest_ind, enable_ind) VALUES (p_crsmain_pk1, p_application, p_label, p_allow_observer_ind, p_allow_guest_ind, p_enable_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_application_rm(IN p1 INT)
BEGIN
  DELETE FROM course_application WHERE pk1 = p1;
END //

-- Removes all rows of one course (the by-course form of course_application_rm, which MariaDB's positional
-- calls cannot tell apart by parameter name).
CREATE OR REPLACE PROCEDURE course_application_rm_by_course(IN p_crsmain_pk1 INT)
BEGIN
  DELETE FROM course_application WHERE crsmain_pk1 = p_crsmain_pk1;
END //

CREATE OR REPLACE PROCEDURE course_navigation_item_cr(IN p_internal_handle TEXT, IN p_crsmain_pk1 INT, IN p_enabled_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO course_navigation_item (internal_handle, crsmain_pk1, enabled_ind) VALUES (p_internal_handle, p_crsmain_pk1, p_enabled_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_navigation_item_rm(IN p1 INT)
BEGIN
  DELETE FROM course_navigation_item WHERE pk1 = p1;
END //

-- Removes all rows of one course (the by-course form of course_navigation_item_rm, which MariaDB's positional
-- calls cannot tell apart by parameter name).
CREATE OR REPLACE PROCEDURE course_navigation_item_rm_by_course(IN p_crsmain_pk1 INT)
BEGIN
  DELETE FROM course_navigation_item WHERE crsmain_pk1 = p_crsmain_pk1;
END //

CREATE OR REPLACE PROCEDURE course_toc_cr(IN p_crsmain_pk1 INT, IN p_course_contents_pk1 INT, IN p_label TEXT, IN p_href TEXT, IN p_target_type VARCHAR(64), IN p_position INT, IN p_launch_ind CHAR(1), IN p_enabled_ind CHAR(1), IN p_entry_point_ind CHAR(1), IN p_allow_observer_ind CHAR(1), IN p_internal_handle TEXT, IN p_allow_guest_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_position INT DEFAULT p_position;
  IF v_position IS NULL OR v_position < 0 THEN
    SELECT COALESCE(MAX(position), 0) + 1 INTO v_position FROM course_toc WHERE crsmain_pk1 <=> p_crsmain_pk1;
  END IF;
  INSERT INTO course_toc (crsmain_pk1, course_contents_pk1, label, href, target_type, position, launch_ind, enabled_ind, entry_point_ind, allow_observer_ind, internal_handle, allow_guest_ind) VALUES (p_crsmain_pk1, p_course_contents_pk1, p_label, p_href, p_target_type, v_position, p_launch_ind, p_enabled_ind, p_entry_point_ind, p_allow_observer_ind, p_internal_handle, p_allow_guest_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_toc_rm(IN p1 INT)
BEGIN
  DELETE FROM course_toc WHERE pk1 = p1;
END //

-- Removes all rows of one course (the by-course form of course_toc_rm, which MariaDB's positional
-- calls cannot tell apart by parameter name).
CREATE OR REPLACE PROCEDURE course_toc_rm_by_course(IN p_crsmain_pk1 INT)
BEGIN
  DELETE FROM course_toc WHERE crsmain_pk1 = p_crsmain_pk1;
END //

CREATE OR REPLACE PROCEDURE design_template_item_cr(IN p_label TEXT, IN p_href TEXT, IN p_template_uid TEXT, IN p_relabel_ind CHAR(1), IN p_target_type VARCHAR(64), IN p_position INT, IN p_launch_ind CHAR(1), IN p_enabled_ind CHAR(1), IN p_allow_observer_ind CHAR(1), IN p_internal_handle TEXT, IN p_allow_guest_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  DECLARE v_position INT DEFAULT p_position;
  IF v_position IS NULL OR v_position < 0 THEN
    SELECT COALESCE(MAX(position), 0) + 1 INTO v_position FROM design_template_item;
  END IF;
  INSERT INTO design_template_item (label, href, template_uid, relabel_ind, target_type, position, launch_ind, enabled_ind, allow_observer_ind, internal_handle, allow_guest_ind) VALUES (p_label, p_href, p_template_uid, p_relabel_ind, p_target_type, v_position, p_launch_ind, p_enabled_ind, p_allow_observer_ind, p_internal_handle, p_allow_guest_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE design_template_item_rm(IN p1 INT)
BEGIN
  DELETE FROM design_template_item WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE design_template_cr(IN p_buttonstyles_pk1 INT, IN p_template_name TEXT, IN p_template_uid TEXT, IN p_property_type TEXT, IN p_template_description TEXT, IN p_enroll_option VARCHAR(64), IN p_duration VARCHAR(64), IN p_pace VARCHAR(64), IN p_abs_limit BIGINT, IN p_soft_limit BIGINT, IN p_upload_limit BIGINT, IN p_start_date DATETIME, IN p_end_date DATETIME, IN p_enroll_start_date DATETIME, IN p_enroll_end_date DATETIME, IN p_days_of_use INT, IN p_max_content_areas INT, IN p_max_toc_areas INT, IN p_fee DOUBLE, IN p_enroll_access_code TEXT, IN p_banner_url TEXT, IN p_locale TEXT, IN p_is_locale_enforced CHAR(1), IN p_navigation_style VARCHAR(64), IN p_textcolor TEXT, IN p_background_color TEXT, IN p_collapsible_ind CHAR(1), IN p_allow_guest_ind CHAR(1), IN p_catalog_ind CHAR(1), IN p_lockout_ind CHAR(1), IN p_desc_page_ind CHAR(1), IN p_available_ind CHAR(1), IN p_allow_observer_ind CHAR(1), IN p_allow_external_links CHAR(1), IN p_allow_internal_links CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO design_template (buttonstyles_pk1, template_name, template_uid, property_type, template_description, enroll_option, duration, pace, abs_limit, soft_limit, upload_limit, start_date, end_date, enroll_start_date, enroll_end_date, days_of_use, max_content_areas, max_toc_areas, fee, enroll_access_code, banner_url, locale, is_locale_enforced, navigation_style, textcolor, background_color, collapsible_ind, allow_guest_ind, catalog_ind, lockout_ind, desc_page_ind, available_ind, allow_observer_ind, allow_external_links, allow_internal_links) VALUES (p_buttonstyles_pk1, p_template_name, p_template_uid, p_property_type, p_template_description, p_enroll_option, p_duration, p_pace, p_abs_limit, p_soft_limit, p_upload_limit, p_start_date, p_end_date, p_enroll_start_date, p_enroll_end_date, p_days_of_use, p_max_content_areas, p_max_toc_areas, p_fee, p_enroll_access_code, p_banner_url, p_locale, p_is_locale_enforced, p_navigation_style, p_textcolor, p_background_color, p_collapsible_ind, p_allow_guest_ind, p_catalog_ind, p_lockout_ind, p_desc_page_ind, p_available_ind, p_allow_observer_ind, p_allow_external_links, p_allow_internal_links);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE design_template_rm(IN p1 INT)
BEGIN
  DELETE FROM design_template WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE application_cr(IN p_plugins_pk1 INT, IN p_allow_guest_mask INT, IN p_allow_observer_mask INT, IN p_application TEXT, IN p_can_allow_guest_ind CHAR(1), IN p_can_allow_observer_ind CHAR(1), IN p_can_relabel_ind CHAR(1), IN p_can_configure_ind CHAR(1), IN p_configure_url TEXT, IN p_description TEXT, IN p_enabled_mask INT, IN p_relabel_ind CHAR(1), IN p_label TEXT, IN p_large_icon TEXT, IN p_name TEXT, IN p_small_icon TEXT, IN p_ssl_ind CHAR(1), IN p_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO application (plugins_pk1, allow_guest_mask, allow_observer_mask, application, can_allow_guest_ind, can_allow_observer_ind, can_relabel_ind, can_configure_ind, configure_url, description, enabled_mask, relabel_ind, label, large_icon, name, small_icon, ssl_ind, type) VALUES (p_plugins_pk1, p_allow_guest_mask, p_allow_observer_mask, p_application, p_can_allow_guest_ind, p_can_allow_observer_ind, p_can_relabel_ind, p_can_configure_ind, p_configure_url, p_description, p_enabled_mask, p_relabel_ind, p_label, p_large_icon, p_name, p_small_icon, p_ssl_ind, p_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE application_rm(IN p1 INT)
BEGIN
  DELETE FROM application WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE navigation_item_cr(IN p_application TEXT, IN p_description TEXT, IN p_entitlement_uid TEXT, IN p_family TEXT, IN p_href TEXT, IN p_internal_handle TEXT, IN p_enabled_mask INT, IN p_label TEXT, IN p_position INT, IN p_redirect_url TEXT, IN p_src TEXT, IN p_sub_group TEXT, IN p_user_label TEXT, IN p_visible_ind CHAR(1), IN p_component_type VARCHAR(64), IN p_navigation_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO navigation_item (application, description, entitlement_uid, family, href, internal_handle, enabled_mask, label, position, redirect_url, src, sub_group, user_label, visible_ind, component_type, navigation_type) VALUES (p_application, p_description, p_entitlement_uid, p_family, p_href, p_internal_handle, p_enabled_mask, p_label, p_position, p_redirect_url, p_src, p_sub_group, p_user_label, p_visible_ind, p_component_type, p_navigation_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE navigation_item_rm(IN p1 INT)
BEGIN
  DELETE FROM navigation_item WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE palette_item_cr(IN p_enabled_ind CHAR(1), IN p_label TEXT, IN p_internal_handle TEXT, IN p_palette_family TEXT, IN p_position INT, IN p_url TEXT, IN p_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO palette_item (enabled_ind, label, internal_handle, palette_family, position, url, type) VALUES (p_enabled_ind, p_label, p_internal_handle, p_palette_family, p_position, p_url, p_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE palette_item_rm(IN p1 INT)
BEGIN
  DELETE FROM palette_item WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE tab_cr(IN p_allow_delete CHAR(1), IN p_allow_disable CHAR(1), IN p_enabled_ind CHAR(1), IN p_label TEXT, IN p_internal_handle TEXT, IN p_position INT, IN p_url TEXT, IN p_restrict_to_roles CHAR(1), IN p_links_avl_ind CHAR(1), IN p_search_avl_ind CHAR(1), IN p_sponsors_avl_ind CHAR(1), IN p_tools_avl_ind CHAR(1), IN p_links_label TEXT, IN p_search_label TEXT, IN p_sponsors_label TEXT, IN p_tools_label TEXT, IN p_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO tab (allow_delete, allow_disable, enabled_ind, label, internal_handle, position, url, restrict_to_roles, links_avl_ind, search_avl_ind, sponsors_avl_ind, tools_avl_ind, links_label, search_label, sponsors_label, tools_label, type) VALUES (p_allow_delete, p_allow_disable, p_enabled_ind, p_label, p_internal_handle, p_position, p_url, p_restrict_to_roles, p_links_avl_ind, p_search_avl_ind, p_sponsors_avl_ind, p_tools_avl_ind, p_links_label, p_search_label, p_sponsors_label, p_tools_label, p_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE tab_rm(IN p1 INT)
BEGIN
  DELETE FROM tab WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE tab_institution_roles_cr(IN p_tab_pk1 INT, IN p_institution_roles_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO tab_institution_roles (tab_pk1, institution_roles_pk1) VALUES (p_tab_pk1, p_institution_roles_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE tab_institution_roles_rm(IN p1 INT)
BEGIN
  DELETE FROM tab_institution_roles WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE course_registry_cr(IN p_registry_key TEXT, IN p_registry_value TEXT, IN p_crsmain_pk1 INT, IN p_crsmain_sos_id_pk2 INT, IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO course_registry (registry_key, registry_value, crsmain_pk1, crsmain_sos_id_pk2, row_status) VALUES (p_registry_key, p_registry_value, p_crsmain_pk1, p_crsmain_sos_id_pk2, p_row_status);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_registry_rm(IN p1 INT)
BEGIN
  DELETE FROM course_registry WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE files_registries_cr(IN p_registry_key TEXT, IN p_registry_value TEXT, IN p_files_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO files_registries (registry_key, registry_value, files_pk1) VALUES (p_registry_key, p_registry_value, p_files_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE files_registries_rm(IN p1 INT)
BEGIN
  DELETE FROM files_registries WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE bb_config_registry_cr(IN p_hostname TEXT, IN p_bb_config_props LONGTEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO bb_config_registry (hostname, bb_config_props) VALUES (p_hostname, p_bb_config_props);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE bb_config_registry_rm(IN p1 INT)
BEGIN
  DELETE FROM bb_config_registry WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE user_registry_cr(IN p_registry_key TEXT, IN p_registry_value TEXT, IN p_users_pk1 INT, IN p_users_sos_id_pk2 INT, IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO user_registry (registry_key, registry_value, users_pk1, users_sos_id_pk2, row_status) VALUES (p_registry_key, p_registry_value, p_users_pk1, p_users_sos_id_pk2, p_row_status);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE user_registry_rm(IN p1 INT)
BEGIN
  DELETE FROM user_registry WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE COURSE_ROLES_cr(IN p_default_name TEXT, IN p_name TEXT, IN p_org_default_name TEXT, IN p_org_name TEXT, IN p_course_role VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO COURSE_ROLES (default_name, name, org_default_name, org_name, course_role) VALUES (p_default_name, p_name, p_org_default_name, p_org_name, p_course_role);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE COURSE_ROLES_rm(IN p1 INT)
BEGIN
  DELETE FROM COURSE_ROLES WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE INSTITUTION_ROLES_cr(IN p_role_name TEXT, IN p_role_id TEXT, IN p_description TEXT, IN p_data_src_pk1 INT, IN p_guest_ind CHAR(1), IN p_removable_ind CHAR(1), IN p_self_selectable_ind CHAR(1), IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO INSTITUTION_ROLES (role_name, role_id, description, data_src_pk1, guest_ind, removable_ind, self_selectable_ind, row_status) VALUES (p_role_name, p_role_id, p_description, p_data_src_pk1, p_guest_ind, p_removable_ind, p_self_selectable_ind, p_row_status);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE INSTITUTION_ROLES_rm(IN p1 INT)
BEGIN
  DELETE FROM INSTITUTION_ROLES WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE SYSTEM_ROLES_cr(IN p_default_name TEXT, IN p_name TEXT, IN p_system_role VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO SYSTEM_ROLES (default_name, name, system_role) VALUES (p_default_name, p_name, p_system_role);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE SYSTEM_ROLES_rm(IN p1 INT)
BEGIN
  DELETE FROM SYSTEM_ROLES WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE USER_COLUMN_ACCESS_cr(IN p_column_name TEXT, IN p_default_display_seq INT, IN p_default_display_title TEXT, IN p_default_display_ind CHAR(1), IN p_default_edit_ind CHAR(1), IN p_display_seq INT, IN p_display_title TEXT, IN p_display_ind CHAR(1), IN p_edit_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO USER_COLUMN_ACCESS (column_name, default_display_seq, default_display_title, default_display_ind, default_edit_ind, display_seq, display_title, display_ind, edit_ind) VALUES (p_column_name, p_default_display_seq, p_default_display_title, p_default_display_ind, p_default_edit_ind, p_display_seq, p_display_title, p_display_ind, p_edit_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE USER_COLUMN_ACCESS_rm(IN p1 INT)
BEGIN
  DELETE FROM USER_COLUMN_ACCESS WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE tasks_cr(IN p_users_pk1 INT, IN p_crsmain_pk1 INT, IN p_task_type VARCHAR(64), IN p_duedate DATETIME, IN p_priority VARCHAR(64), IN p_subject TEXT, IN p_description LONGTEXT, IN p_text_format_type CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO tasks (users_pk1, crsmain_pk1, task_type, duedate, priority, subject, description, text_format_type) VALUES (p_users_pk1, p_crsmain_pk1, p_task_type, p_duedate, p_priority, p_subject, p_description, p_text_format_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE tasks_rm(IN p1 INT)
BEGIN
  DELETE FROM tasks WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE tasks_users_cr(IN p_tasks_pk1 INT, IN p_users_pk1 INT, IN p_status VARCHAR(64), IN p_priority VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO tasks_users (tasks_pk1, users_pk1, status, priority) VALUES (p_tasks_pk1, p_users_pk1, p_status, p_priority);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE tasks_users_rm(IN p1 INT)
BEGIN
  DELETE FROM tasks_users WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE users_cr(IN p_institution_roles_pk1 INT, IN p_data_src_pk1 INT, IN p_system_role VARCHAR(64), IN p_row_status INT, IN p_batch_uid TEXT, IN p_user_id TEXT, IN p_passwd TEXT, IN p_firstname TEXT, IN p_middlename TEXT, IN p_lastname TEXT, IN p_gender VARCHAR(64), IN p_educ_level VARCHAR(64), IN p_birthdate DATETIME, IN p_last_login_date DATETIME, IN p_title TEXT, IN p_student_id TEXT, IN p_email TEXT, IN p_job_title TEXT, IN p_department TEXT, IN p_company TEXT, IN p_street_1 TEXT, IN p_street_2 TEXT, IN p_city TEXT, IN p_state TEXT, IN p_zip_code TEXT, IN p_country TEXT, IN p_b_phone_1 TEXT, IN p_b_phone_2 TEXT, IN p_h_phone_1 TEXT, IN p_h_phone_2 TEXT, IN p_m_phone TEXT, IN p_b_fax TEXT, IN p_h_fax TEXT, IN p_webpage TEXT, IN p_settings TEXT, IN p_locale TEXT, IN p_cdromdrive_mac TEXT, IN p_cdromdrive_pc TEXT, IN p_public_ind CHAR(1), IN p_address_ind CHAR(1), IN p_phone_ind CHAR(1), IN p_work_ind CHAR(1), IN p_email_ind CHAR(1), IN p_available_ind CHAR(1), IN p_card_number TEXT, OUT p_pk1 INT)
BEGIN
  IF EXISTS (SELECT 1 FROM users WHERE user_id = p_user_id) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK1) violated, another users row has the user_id';
  END IF;
  INSERT INTO users (institution_roles_pk1, data_src_pk1, system_role, row_status, batch_uid, user_id, passwd, firstname, middlename, lastname, gender, educ_level, birthdate, last_login_date, title, student_id, email, job_title, department, company, street_1, street_2, city, state, zip_code, country, b_phone_1, b_phone_2, h_phone_1, h_phone_2, m_phone, b_fax, h_fax, webpage, settings, locale, cdromdrive_mac, cdromdrive_pc, public_ind, address_ind, phone_ind, work_ind, email_ind, available_ind, card_number) VALUES (COALESCE(p_institution_roles_pk1, 1), p_data_src_pk1, p_system_role, p_row_status, p_batch_uid, p_user_id, p_passwd, p_firstname, p_middlename, p_lastname, p_gender, p_educ_level, p_birthdate, p_last_login_date, p_title, p_student_id, p_email, p_job_title, p_department, p_company, p_street_1, p_street_2, p_city, p_state, p_zip_code, p_country, p_b_phone_1, p_b_phone_2, p_h_phone_1, p_h_phone_2, p_m_phone, p_b_fax, p_h_fax, p_webpage, p_settings, p_locale, p_cdromdrive_mac, p_cdromdrive_pc, p_public_ind, p_address_ind, p_phone_ind, p_work_ind, p_email_ind, p_available_ind, p_card_number);
  SET p_pk1 = LAST_INSERT_ID();
  INSERT INTO portal_viewer (users_pk1, portal_viewer_type) VALUES (p_pk1, 'U');
END //

CREATE OR REPLACE PROCEDURE users_rm(IN p1 INT)
BEGIN
  DELETE FROM portal_viewer WHERE users_pk1 = p1;
  DELETE FROM users WHERE pk1 = p1;
END //

-- A user renamed onto another user's user name is refused as users_cr refuses it: by every update
-- of the row (UserDbPersister's UpdateQuery, save_user_proc, update_user_proc).
CREATE OR REPLACE TRIGGER users_ak1 BEFORE UPDATE ON users FOR EACH ROW
BEGIN
  IF NOT (NEW.user_id <=> OLD.user_id) AND EXISTS (SELECT 1 FROM users WHERE user_id = NEW.user_id AND pk1 <> NEW.pk1) THEN
    SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'ConstraintViolationException: unique constraint (USERS_AK1) violated, another users row has the user_id';
  END IF;
END //

CREATE OR REPLACE PROCEDURE user_roles_cr(IN p_users_pk1 INT, IN p_institution_roles_pk1 INT, IN p_row_status INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO user_roles (users_pk1, institution_roles_pk1, row_status) VALUES (p_users_pk1, p_institution_roles_pk1, p_row_status);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE user_roles_rm(IN p1 INT)
BEGIN
  DELETE FROM user_roles WHERE pk1 = p1;
END //

-- Removes all rows of one user (the by-user form of user_roles_rm, which MariaDB's positional
-- calls cannot tell apart by parameter name).
CREATE OR REPLACE PROCEDURE user_roles_rm_by_user(IN p_users_pk1 INT)
BEGIN
  DELETE FROM user_roles WHERE users_pk1 = p_users_pk1;
END //

-- Join rows and named procedures that the persisters call by name.
CREATE OR REPLACE PROCEDURE course_contents_files_cr(IN p_course_contents_pk1 INT, IN p_files_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO course_contents_files (course_contents_pk1, files_pk1) VALUES (p_course_contents_pk1, p_files_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE course_contents_files_rm(IN p1 INT)
BEGIN
  DELETE FROM course_contents_files WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE attempt_files_cr(IN p_files_pk1 INT, IN p_attempt_pk1 INT, IN p_file_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO attempt_files (files_pk1, attempt_pk1, file_type) VALUES (p_files_pk1, p_attempt_pk1, p_file_type);
  SET p_pk1 = LAST_INSERT_ID();
END //

CREATE OR REPLACE PROCEDURE attempt_files_rm(IN p1 INT)
BEGIN
  DELETE FROM attempt_files WHERE files_pk1 = p1;
END //

-- Moves a content item to new_position among the items of its parent folder (positions from 1),
-- renumbering the others in their current order.
CREATE OR REPLACE PROCEDURE reposition_course_contents(IN p_course_contents_pk1 INT, IN p_new_position INT)
BEGIN
  DECLARE v_parent INT;
  DECLARE v_course INT;
  SELECT parent_pk1, crsmain_pk1 INTO v_parent, v_course FROM course_contents WHERE pk1 = p_course_contents_pk1;
  SET @pos := 0;
  UPDATE course_contents SET position = IF((@pos := @pos + 1) >= p_new_position, @pos + 1, @pos)
    WHERE crsmain_pk1 = v_course AND parent_pk1 <=> v_parent AND pk1 <> p_course_contents_pk1
    ORDER BY position, pk1;
  UPDATE course_contents SET position = p_new_position WHERE pk1 = p_course_contents_pk1;
END //

-- Moves a gradebook item to new_position among the items of its course.
CREATE OR REPLACE PROCEDURE reposition_gradebook_main(IN p_gradebook_main_pk1 INT, IN p_new_position INT)
BEGIN
  DECLARE v_course INT;
  SELECT crsmain_pk1 INTO v_course FROM gradebook_main WHERE pk1 = p_gradebook_main_pk1;
  SET @pos := 0;
  UPDATE gradebook_main SET position = IF((@pos := @pos + 1) >= p_new_position, @pos + 1, @pos)
    WHERE crsmain_pk1 = v_course AND pk1 <> p_gradebook_main_pk1
    ORDER BY position, pk1;
  UPDATE gradebook_main SET position = p_new_position WHERE pk1 = p_gradebook_main_pk1;
END //

-- Moves a tab to new_position among all tabs.
CREATE OR REPLACE PROCEDURE reposition_tab(IN p_tab_pk1 INT, IN p_new_position INT)
BEGIN
  SET @pos := 0;
  UPDATE tab SET position = IF((@pos := @pos + 1) >= p_new_position, @pos + 1, @pos)
    WHERE pk1 <> p_tab_pk1 ORDER BY position, pk1;
  UPDATE tab SET position = p_new_position WHERE pk1 = p_tab_pk1;
END //

-- Moves a palette item to new_position among the items of its palette family.
CREATE OR REPLACE PROCEDURE reposition_palette_item(IN p_palette_item_pk1 INT, IN p_new_position INT)
BEGIN
  DECLARE v_family TEXT;
  SELECT palette_family INTO v_family FROM palette_item WHERE pk1 = p_palette_item_pk1;
  SET @pos := 0;
  UPDATE palette_item SET position = IF((@pos := @pos + 1) >= p_new_position, @pos + 1, @pos)
    WHERE palette_family <=> v_family AND pk1 <> p_palette_item_pk1 ORDER BY position, pk1;
  UPDATE palette_item SET position = p_new_position WHERE pk1 = p_palette_item_pk1;
END //

-- Discussion board removals: a conference takes its forums, a forum its messages, a message its
-- attachments.
CREATE OR REPLACE PROCEDURE remove_msgatm_by_id(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_msgatm_by_msgmain(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE msgmain_pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_msgmain_by_id(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE msgmain_pk1 = p1;
  DELETE FROM msg_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_msgmain_by_forummain(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE msgmain_pk1 IN (SELECT pk1 FROM msg_main WHERE forummain_pk1 = p1);
  DELETE FROM msg_main WHERE forummain_pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_forummain_by_id(IN p1 INT)
BEGIN
  CALL remove_msgmain_by_forummain(p1);
  DELETE FROM forum_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_forummain_by_confmain(IN p1 INT)
BEGIN
  DELETE FROM msg_attachment WHERE msgmain_pk1 IN (SELECT m.pk1 FROM msg_main m, forum_main f WHERE m.forummain_pk1 = f.pk1 AND f.confmain_pk1 = p1);
  DELETE FROM msg_main WHERE forummain_pk1 IN (SELECT pk1 FROM forum_main WHERE confmain_pk1 = p1);
  DELETE FROM forum_main WHERE confmain_pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_confmain_by_id(IN p1 INT)
BEGIN
  CALL remove_forummain_by_confmain(p1);
  DELETE FROM conference_main WHERE pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_confmain_by_crsmain(IN p1 INT)
BEGIN
  DECLARE done INT DEFAULT 0;
  DECLARE v_conf INT;
  DECLARE c CURSOR FOR SELECT pk1 FROM conference_main WHERE crsmain_pk1 = p1;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET done = 1;
  OPEN c;
  l: LOOP
    FETCH c INTO v_conf;
    IF done THEN LEAVE l; END IF;
    CALL remove_forummain_by_confmain(v_conf);
  END LOOP;
  CLOSE c;
  DELETE FROM conference_main WHERE crsmain_pk1 = p1;
END //

CREATE OR REPLACE PROCEDURE remove_confmain_by_groups(IN p1 INT)
BEGIN
  DECLARE done INT DEFAULT 0;
  DECLARE v_conf INT;
  DECLARE c CURSOR FOR SELECT pk1 FROM conference_main WHERE groups_pk1 = p1;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET done = 1;
  OPEN c;
  l: LOOP
    FETCH c INTO v_conf;
    IF done THEN LEAVE l; END IF;
    CALL remove_forummain_by_confmain(v_conf);
  END LOOP;
  CLOSE c;
  DELETE FROM conference_main WHERE groups_pk1 = p1;
END //
DELIMITER ;


-- Ancestor/descendant pairs of the content tree and of the staff information tree, with their
-- distance (1 for a parent and its child). The loaders only read them, so they are views over the
-- parent_pk1 column and can't go stale.
CREATE OR REPLACE VIEW x_course_contents AS
  WITH RECURSIVE t (ancestor_pk1, descendant_pk1, distance) AS (
    SELECT parent_pk1, pk1, 1 FROM course_contents WHERE parent_pk1 IS NOT NULL
    UNION ALL
    SELECT c.parent_pk1, t.descendant_pk1, t.distance + 1
      FROM t JOIN course_contents c ON c.pk1 = t.ancestor_pk1 WHERE c.parent_pk1 IS NOT NULL
  )
  SELECT ancestor_pk1, descendant_pk1, distance FROM t;

CREATE OR REPLACE VIEW x_staffinformation AS
  WITH RECURSIVE t (ancestor_pk1, descendant_pk1, distance) AS (
    SELECT parent_pk1, pk1, 1 FROM staffinformation WHERE parent_pk1 IS NOT NULL
    UNION ALL
    SELECT s.parent_pk1, t.descendant_pk1, t.distance + 1
      FROM t JOIN staffinformation s ON s.pk1 = t.ancestor_pk1 WHERE s.parent_pk1 IS NOT NULL
  )
  SELECT ancestor_pk1, descendant_pk1, distance FROM t;

-- Content availability, as the content loaders call it (unqualified on MySQL):
-- content_passes_avl_rules: 'Y' when the item has no availability rule, or when every criterion of
-- one of its rules holds for the user at p_now (rules are alternatives, criteria all apply):
-- DATE_RANGE (open-ended bounds), CONTENT_REVIEWED (a review row), GRADE_COMPLETED (an attempt on
-- the gradebook item), GRADE_RANGE (an attempt scored within the inclusive bounds), ACL (the user,
-- one of the user's course groups or portal roles is listed).
-- content_is_available: the item is marked available, now is inside its dates and it passes its rules.
DELIMITER //
CREATE OR REPLACE FUNCTION content_passes_avl_rules(p_pk1 INT, p_users_pk1 INT, p_available_ind CHAR(1), p_start_date DATETIME, p_end_date DATETIME, p_now DATETIME) RETURNS CHAR(1)
READS SQL DATA
BEGIN
  IF NOT EXISTS (SELECT 1 FROM avl_rule r WHERE r.course_contents_pk1 = p_pk1) THEN
    RETURN 'Y';
  END IF;
  IF EXISTS (SELECT 1 FROM avl_rule r WHERE r.course_contents_pk1 = p_pk1 AND NOT EXISTS (
      SELECT 1 FROM avl_crit c WHERE c.avl_rule_pk1 = r.pk1 AND NOT (
        (c.crit_type = 'DATE_RANGE'
          AND (c.start_date IS NULL OR c.start_date <= p_now) AND (c.end_date IS NULL OR c.end_date >= p_now))
        OR (c.crit_type = 'CONTENT_REVIEWED' AND EXISTS (SELECT 1 FROM course_contents_reviewed ccr
          WHERE ccr.users_pk1 = p_users_pk1 AND ccr.course_contents_pk1 = c.reviewed_content_pk1))
        OR (c.crit_type IN ('GRADE_COMPLETED', 'GRADE_RANGE') AND EXISTS (SELECT 1 FROM gradebook_grade gg
          JOIN course_users cu ON cu.pk1 = gg.course_users_pk1 JOIN attempt a ON a.gradebook_grade_pk1 = gg.pk1
          WHERE cu.users_pk1 = p_users_pk1 AND gg.gradebook_main_pk1 = c.gradebook_main_pk1
            AND (c.crit_type = 'GRADE_COMPLETED' OR (a.score IS NOT NULL
              AND (c.min_score IS NULL OR a.score >= c.min_score) AND (c.max_score IS NULL OR a.score <= c.max_score)))))
        OR (c.crit_type = 'ACL' AND (
          EXISTS (SELECT 1 FROM avl_crit_acl_user au WHERE au.avl_crit_pk1 = c.pk1 AND au.users_pk1 = p_users_pk1)
          OR EXISTS (SELECT 1 FROM avl_crit_acl_group ag JOIN group_users gu ON gu.groups_pk1 = ag.groups_pk1
            JOIN course_users cu ON cu.pk1 = gu.course_users_pk1 WHERE ag.avl_crit_pk1 = c.pk1 AND cu.users_pk1 = p_users_pk1)
          OR EXISTS (SELECT 1 FROM avl_crit_acl_portal_role ap WHERE ap.avl_crit_pk1 = c.pk1 AND (
            ap.portal_role_pk1 IN (SELECT u.institution_roles_pk1 FROM users u WHERE u.pk1 = p_users_pk1)
            OR ap.portal_role_pk1 IN (SELECT ur.institution_roles_pk1 FROM user_roles ur WHERE ur.users_pk1 = p_users_pk1))))))))
  THEN
    RETURN 'Y';
  END IF;
  RETURN 'N';
END //

CREATE OR REPLACE FUNCTION content_is_available(p_pk1 INT, p_users_pk1 INT, p_available_ind CHAR(1), p_start_date DATETIME, p_end_date DATETIME, p_now DATETIME) RETURNS CHAR(1)
READS SQL DATA
BEGIN
  IF p_available_ind = 'Y' AND (p_start_date IS NULL OR p_start_date <= p_now) AND (p_end_date IS NULL OR p_end_date >= p_now) THEN
    RETURN content_passes_avl_rules(p_pk1, p_users_pk1, p_available_ind, p_start_date, p_end_date, p_now);
  END IF;
  RETURN 'N';
END //
DELIMITER ;

-- Class average of a gradebook item: the mean score of the latest attempts of its grades.
DELIMITER //
CREATE OR REPLACE FUNCTION get_gb_average(p_gradebook_main_pk1 INT) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN (SELECT AVG(a.score) FROM gradebook_grade gg JOIN attempt a ON a.gradebook_grade_pk1 = gg.pk1 AND a.latest_ind = 'Y'
    WHERE gg.gradebook_main_pk1 = p_gradebook_main_pk1);
END //
DELIMITER ;

-- ContentCopier: copies item p_src_cc_pk1 with its descendants (and their file rows) under folder
-- p_dst_cc_pk1 of course p_dst_crsmain_pk1, the copy last among the folder's children; each old and
-- new course_contents pk1 goes to tmp_ccc_key_mappings under the copy's session guid. Nothing is
-- left out, so the list of items not copied is empty.
DROP TABLE IF EXISTS tmp_ccc_key_mappings;
CREATE TABLE tmp_ccc_key_mappings (
  session_guid VARCHAR(64) NULL,
  tabname VARCHAR(64) NULL,
  old_pk1 INT NULL,
  new_pk1 INT NULL
);

DELIMITER //
CREATE OR REPLACE PROCEDURE course_contents_copy(IN p_src_crsmain_pk1 INT, IN p_src_cc_pk1 INT, IN p_dst_crsmain_pk1 INT, IN p_dst_cc_pk1 INT, IN p_update_flag INT, IN p_v_session_guid VARCHAR(64), OUT p_output_list TEXT)
BEGIN
  DECLARE v_done INT DEFAULT 0;
  DECLARE v_old INT;
  DECLARE v_position INT;
  DECLARE cur CURSOR FOR
    SELECT cc.pk1 FROM x_course_contents xcc JOIN course_contents cc ON cc.pk1 = xcc.descendant_pk1
     WHERE xcc.ancestor_pk1 = p_src_cc_pk1 ORDER BY xcc.distance, cc.position;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET v_done = 1;

  SELECT COALESCE(MAX(position), -1) + 1 INTO v_position FROM course_contents WHERE parent_pk1 = p_dst_cc_pk1;
  CALL course_contents_copy_row(p_src_cc_pk1, p_dst_crsmain_pk1, p_dst_cc_pk1, v_position, p_v_session_guid);
  OPEN cur;
  copy_loop: LOOP
    FETCH cur INTO v_old;
    IF v_done = 1 THEN
      LEAVE copy_loop;
    END IF;
    CALL course_contents_copy_row(v_old, p_dst_crsmain_pk1, NULL, NULL, p_v_session_guid);
  END LOOP;
  CLOSE cur;
  SET p_output_list = '';
END //

-- One item of course_contents_copy: the parent is p_parent_pk1, or else the copy of the original's parent.
CREATE OR REPLACE PROCEDURE course_contents_copy_row(IN p_old_pk1 INT, IN p_dst_crsmain_pk1 INT, IN p_parent_pk1 INT, IN p_position INT, IN p_session_guid VARCHAR(64))
BEGIN
  DECLARE v_new INT;
  DECLARE v_file INT;
  INSERT INTO course_contents (cnthndlr_handle, crsmain_pk1, parent_pk1, allow_guest_ind, allow_observer_ind,
      available_ind, describe_ind, folder_ind, cartridge_ind, lesson_ind, reviewable_ind, sequential_ind, tracking_ind,
      new_window_ind, end_date, start_date, data_version, position, font_color, title, web_url, offline_name,
      offline_path, text_format_type, content_type, main_data)
    SELECT cc.cnthndlr_handle, p_dst_crsmain_pk1,
      COALESCE(p_parent_pk1, (SELECT m.new_pk1 FROM tmp_ccc_key_mappings m WHERE m.session_guid = p_session_guid
        AND m.tabname = 'course_contents' AND m.old_pk1 = cc.parent_pk1)),
      cc.allow_guest_ind, cc.allow_observer_ind, cc.available_ind, cc.describe_ind, cc.folder_ind, cc.cartridge_ind,
      cc.lesson_ind, cc.reviewable_ind, cc.sequential_ind, cc.tracking_ind, cc.new_window_ind, cc.end_date,
      cc.start_date, cc.data_version, COALESCE(p_position, cc.position), cc.font_color, cc.title, cc.web_url,
      cc.offline_name, cc.offline_path, cc.text_format_type, cc.content_type, cc.main_data
    FROM course_contents cc WHERE cc.pk1 = p_old_pk1;
  SET v_new = LAST_INSERT_ID();
  INSERT INTO tmp_ccc_key_mappings (session_guid, tabname, old_pk1, new_pk1) VALUES (p_session_guid, 'course_contents', p_old_pk1, v_new);
  -- the item's files: a new files row for each, joined to the copy
  SELECT MIN(files_pk1) INTO v_file FROM course_contents_files WHERE course_contents_pk1 = p_old_pk1;
  WHILE v_file IS NOT NULL DO
    INSERT INTO files (recycled, file_size, file_name, link_name, file_action, storage_type)
      SELECT recycled, file_size, file_name, link_name, file_action, storage_type FROM files WHERE pk1 = v_file;
    INSERT INTO course_contents_files (course_contents_pk1, files_pk1) VALUES (v_new, LAST_INSERT_ID());
    SELECT MIN(files_pk1) INTO v_file FROM course_contents_files WHERE course_contents_pk1 = p_old_pk1 AND files_pk1 > v_file;
  END WHILE;
END //
DELIMITER ;
