-- Web tier tables (MariaDB): sessions and their keys (BbSessionManagerServiceImpl, RDBMSAuthUtil,
-- apps.bb5.session queries).
DROP TABLE IF EXISTS session_inds;
DROP TABLE IF EXISTS sessions;

CREATE TABLE sessions (
  session_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  md5 VARCHAR(32) NOT NULL,
  user_id_pk1 INT NULL,
  user_id_sos_id_pk2 INT NULL,
  user_id VARCHAR(50) NULL,
  timestamp DATETIME NULL,
  batch_uid VARCHAR(256) NULL,
  one_time_token VARCHAR(255) NULL,
  UNIQUE KEY sessions_md5 (md5)
);

CREATE TABLE session_inds (
  sesn_session_id INT NOT NULL,
  ind_name VARCHAR(255) NOT NULL,
  ind_value TEXT NULL,
  PRIMARY KEY (sesn_session_id, ind_name)
);

-- System registry settings the login broker and the session valve read (table of db/01-platform.sql).
DELETE FROM system_registry WHERE registry_key IN ('ovr_allow_guest', 'portal_direct_entry', 'bbcms_auth_use_persist_cookies', 'url_to_login', 'url_to_logout');
INSERT INTO system_registry (registry_key, registry_value, permissions, description) VALUES
  ('ovr_allow_guest', 'N', 'Y', 'Guests may enter without logging in'),
  ('portal_direct_entry', 'N', 'Y', 'The portal shows its entry page to visitors who are not logged in'),
  ('bbcms_auth_use_persist_cookies', 'false', 'Y', 'The session_id cookie outlives the browser session'),
  ('url_to_login', '/webapps/login/', 'Y', 'Login page the portal sends visitors without a session to'),
  ('url_to_logout', '/webapps/login/?action=logout', 'Y', 'Logout page');

-- Portal tables (blackboard.portal.persist.impl.*DbMap): columns as the maps name them.
DROP TABLE IF EXISTS brands;
CREATE TABLE brands (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  virtual_hosts_pk1 INT NULL,
  institution_roles_pk1 INT NULL,
  hostname TEXT NULL,
  available_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS channel;
CREATE TABLE channel (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  plugins_pk1 INT NULL,
  title TEXT NULL,
  channel_url TEXT NULL,
  data_url TEXT NULL,
  ext_ref TEXT NULL,
  description TEXT NULL,
  image_url TEXT NULL,
  update_frequency INT NULL,
  update_date DATETIME NULL
);

DROP TABLE IF EXISTS channel_item;
CREATE TABLE channel_item (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  channel_pk1 INT NULL,
  title TEXT NULL,
  url TEXT NULL,
  search_field TEXT NULL,
  description TEXT NULL
);

DROP TABLE IF EXISTS layout;
CREATE TABLE layout (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  layout_family_pk1 INT NULL,
  crsmain_pk1 INT NULL,
  users_pk1 INT NULL,
  default_ind CHAR(1) NULL,
  layout_ui_style TEXT NULL,
  menu_layout_ui_style TEXT NULL,
  menu_column_width INT NULL,
  content_column_1 INT NULL,
  content_column_2 INT NULL,
  layout_type VARCHAR(64) NULL,
  menu_column_width_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS layout_family;
CREATE TABLE layout_family (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tab_pk1 INT NULL,
  header_module_pk1 INT NULL,
  footer_module_pk1 INT NULL,
  customizable_ind CHAR(1) NULL,
  layout_family_type VARCHAR(64) NULL,
  header_width VARCHAR(64) NULL,
  footer_width VARCHAR(64) NULL
);

DROP TABLE IF EXISTS layout_family_req_module;
CREATE TABLE layout_family_req_module (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  layout_family_pk1 INT NULL,
  module_pk1 INT NULL
);

DROP TABLE IF EXISTS layout_ui_style;
CREATE TABLE layout_ui_style (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  label TEXT NULL,
  layout_ui_style TEXT NULL,
  background_color TEXT NULL,
  border_color TEXT NULL,
  border_size INT NULL,
  title_background_color TEXT NULL,
  title_color TEXT NULL
);

DROP TABLE IF EXISTS module_admin;
CREATE TABLE module_admin (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  users_pk1 INT NULL,
  module_pk1 INT NULL
);

DROP TABLE IF EXISTS module;
CREATE TABLE module (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  plugins_pk1 INT NULL,
  title TEXT NULL,
  ext_ref TEXT NULL,
  module_type_ext_ref TEXT NULL,
  description TEXT NULL,
  enabled_ind CHAR(1) NULL,
  user_addable_ind CHAR(1) NULL,
  deletable_ind CHAR(1) NULL,
  detachable_ind CHAR(1) NULL,
  hide_title_ind CHAR(1) NULL,
  admin_ind CHAR(1) NULL,
  allow_personalize CHAR(1) NULL,
  install_available CHAR(1) NULL,
  sort_priority INT NULL
);

DROP TABLE IF EXISTS module_group;
CREATE TABLE module_group (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title TEXT NULL,
  institution_roles_pk1 INT NULL,
  module_group_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS module_layout;
CREATE TABLE module_layout (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  module_pk1 INT NULL,
  layout_pk1 INT NULL,
  column_number INT NULL,
  position INT NULL,
  manually_added_ind CHAR(1) NULL,
  minimized_ind CHAR(1) NULL
);

DROP TABLE IF EXISTS module_module_group;
CREATE TABLE module_module_group (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  module_group_pk1 INT NULL,
  module_pk1 INT NULL
);

DROP TABLE IF EXISTS module_type;
CREATE TABLE module_type (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  plugins_pk1 INT NULL,
  title TEXT NULL,
  ext_ref TEXT NULL,
  class TEXT NULL,
  jsp_dir TEXT NULL,
  view_jsp TEXT NULL,
  edit_jsp TEXT NULL,
  admin_jsp TEXT NULL,
  ui_creatable_ind CHAR(1) NULL,
  enabled_ind CHAR(1) NULL,
  webapp_context TEXT NULL
);

DROP TABLE IF EXISTS virtual_hosts;
CREATE TABLE virtual_hosts (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  vhost TEXT NULL,
  bgcolor TEXT NULL,
  portal_options_banner_src TEXT NULL,
  portal_options_banner_name TEXT NULL,
  portal_options_banner_link TEXT NULL,
  portal_src TEXT NULL,
  display_hot_links CHAR(1) NULL,
  portal_options_support_link TEXT NULL,
  homepage TEXT NULL,
  portal_options_icon_set INT NULL,
  institution_roles_pk1 INT NULL,
  page_title TEXT NULL,
  tab_active_text_color TEXT NULL,
  tab_alignment TEXT NULL,
  tab_color TEXT NULL,
  tab_display_style TEXT NULL,
  tab_text_color TEXT NULL,
  portal_options_text_color TEXT NULL,
  portal_row_height INT NULL,
  default_ind CHAR(1) NULL,
  background_image_src TEXT NULL,
  courses_row_height INT NULL,
  name TEXT NULL,
  gateway_src TEXT NULL
);

DROP TABLE IF EXISTS portal_extra_info;
CREATE TABLE portal_extra_info (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  portal_viewer_pk1 INT NULL,
  module_pk1 INT NULL,
  folder_name TEXT NULL,
  extra_info LONGTEXT NULL
);

DROP TABLE IF EXISTS portal_viewer;
CREATE TABLE portal_viewer (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  crsmain_pk1 INT NULL,
  users_pk1 INT NULL,
  portal_viewer_type VARCHAR(64) NULL
);

DROP TABLE IF EXISTS sponsorships;
CREATE TABLE sponsorships (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tab_pk1 INT NULL,
  area_id TEXT NULL,
  href TEXT NULL,
  img TEXT NULL,
  out_sourced_text LONGTEXT NULL,
  screen_shot TEXT NULL,
  position INT NULL,
  img_height INT NULL,
  img_width INT NULL,
  type VARCHAR(64) NULL
);


-- The default tab (TabPortalServlet's tab 1), where a login lands (webapps/portal/frameset.jsp), with its
-- layout family and default layout.
INSERT INTO tab (pk1, allow_delete, allow_disable, enabled_ind, label, position, restrict_to_roles, type)
  VALUES (1, 'N', 'N', 'Y', 'My Institution', 0, 'N', 'MODULES');
INSERT INTO layout_family (tab_pk1, customizable_ind, layout_family_type, header_width, footer_width) VALUES (1, 'Y', 'T', 'P', 'P');
INSERT INTO layout (layout_family_pk1, default_ind, layout_ui_style, menu_layout_ui_style, menu_column_width, content_column_1, content_column_2, layout_type, menu_column_width_type)
  VALUES (LAST_INSERT_ID(), 'Y', '', '', 0, 50, 50, 'D', 'P');

-- Module layouts of a default layout that the user may see: modules in an 'E' (everyone) group,
-- or in an 'R' group of the user's primary or secondary portal role (LayoutDbLoaderImpl).
DELIMITER //
CREATE OR REPLACE PROCEDURE get_default_module_layouts(IN p_users_pk1 INT, IN p_layout_pk1 INT)
BEGIN
  SELECT IFNULL(lfrm.pk1, -1) is_required, ml.pk1, ml.module_pk1, ml.layout_pk1, ml.column_number,
         ml.position, ml.manually_added_ind, ml.minimized_ind
    FROM module_layout ml
    JOIN layout l ON (ml.layout_pk1 = l.pk1 AND l.pk1 = p_layout_pk1)
    LEFT JOIN layout_family_req_module lfrm
      ON (ml.module_pk1 = lfrm.module_pk1 AND l.layout_family_pk1 = lfrm.layout_family_pk1)
   WHERE EXISTS (SELECT 1 FROM module_module_group mmg
                   JOIN module_group mg ON (mmg.module_group_pk1 = mg.pk1)
                  WHERE mmg.module_pk1 = ml.module_pk1
                    AND (mg.module_group_type = 'E'
                         OR (mg.module_group_type = 'R' AND mg.institution_roles_pk1 IN
                             (SELECT u.institution_roles_pk1 FROM users u WHERE u.pk1 = p_users_pk1
                              UNION
                              SELECT ur.institution_roles_pk1 FROM user_roles ur
                               WHERE ur.users_pk1 = p_users_pk1))))
   ORDER BY ml.column_number, ml.position;
END //
DELIMITER ;

-- Insert (<table>_cr: the map's input columns in map order, then OUT p_pk1) and delete (<table>_rm)
-- procedures of the portal tables, called by InsertProcedureQuery and DeleteProcedureQuery.
-- channel_item_rm removes a channel's items (ChannelUpdateTask's deleteByChannelId); the other _rm take pk1.
DELIMITER //
CREATE OR REPLACE PROCEDURE brands_cr(IN p_virtual_hosts_pk1 INT, IN p_institution_roles_pk1 INT, IN p_hostname TEXT, IN p_available_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO brands (virtual_hosts_pk1, institution_roles_pk1, hostname, available_ind) VALUES (p_virtual_hosts_pk1, p_institution_roles_pk1, p_hostname, p_available_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE brands_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM brands WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE channel_cr(IN p_plugins_pk1 INT, IN p_title TEXT, IN p_channel_url TEXT, IN p_data_url TEXT, IN p_ext_ref TEXT, IN p_description TEXT, IN p_image_url TEXT, IN p_update_frequency INT, IN p_update_date DATETIME, OUT p_pk1 INT)
BEGIN
  INSERT INTO channel (plugins_pk1, title, channel_url, data_url, ext_ref, description, image_url, update_frequency, update_date) VALUES (p_plugins_pk1, p_title, p_channel_url, p_data_url, p_ext_ref, p_description, p_image_url, p_update_frequency, p_update_date);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE channel_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM channel WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE channel_item_cr(IN p_channel_pk1 INT, IN p_title TEXT, IN p_url TEXT, IN p_search_field TEXT, IN p_description TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO channel_item (channel_pk1, title, url, search_field, description) VALUES (p_channel_pk1, p_title, p_url, p_search_field, p_description);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE channel_item_rm(IN p_channel_pk1 INT)
BEGIN
  DELETE FROM channel_item WHERE channel_pk1 = p_channel_pk1;
END //
CREATE OR REPLACE PROCEDURE layout_cr(IN p_layout_family_pk1 INT, IN p_crsmain_pk1 INT, IN p_users_pk1 INT, IN p_default_ind CHAR(1), IN p_layout_ui_style TEXT, IN p_menu_layout_ui_style TEXT, IN p_menu_column_width INT, IN p_content_column_1 INT, IN p_content_column_2 INT, IN p_layout_type VARCHAR(64), IN p_menu_column_width_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO layout (layout_family_pk1, crsmain_pk1, users_pk1, default_ind, layout_ui_style, menu_layout_ui_style, menu_column_width, content_column_1, content_column_2, layout_type, menu_column_width_type) VALUES (p_layout_family_pk1, p_crsmain_pk1, p_users_pk1, p_default_ind, p_layout_ui_style, p_menu_layout_ui_style, p_menu_column_width, p_content_column_1, p_content_column_2, p_layout_type, p_menu_column_width_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE layout_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM layout WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE layout_family_cr(IN p_tab_pk1 INT, IN p_header_module_pk1 INT, IN p_footer_module_pk1 INT, IN p_customizable_ind CHAR(1), IN p_layout_family_type VARCHAR(64), IN p_header_width VARCHAR(64), IN p_footer_width VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO layout_family (tab_pk1, header_module_pk1, footer_module_pk1, customizable_ind, layout_family_type, header_width, footer_width) VALUES (p_tab_pk1, p_header_module_pk1, p_footer_module_pk1, p_customizable_ind, p_layout_family_type, p_header_width, p_footer_width);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE layout_family_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM layout_family WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE layout_family_req_module_cr(IN p_layout_family_pk1 INT, IN p_module_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO layout_family_req_module (layout_family_pk1, module_pk1) VALUES (p_layout_family_pk1, p_module_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE layout_family_req_module_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM layout_family_req_module WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE layout_ui_style_cr(IN p_label TEXT, IN p_layout_ui_style TEXT, IN p_background_color TEXT, IN p_border_color TEXT, IN p_border_size INT, IN p_title_background_color TEXT, IN p_title_color TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO layout_ui_style (label, layout_ui_style, background_color, border_color, border_size, title_background_color, title_color) VALUES (p_label, p_layout_ui_style, p_background_color, p_border_color, p_border_size, p_title_background_color, p_title_color);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE layout_ui_style_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM layout_ui_style WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_admin_cr(IN p_users_pk1 INT, IN p_module_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO module_admin (users_pk1, module_pk1) VALUES (p_users_pk1, p_module_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_admin_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_admin WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_cr(IN p_plugins_pk1 INT, IN p_title TEXT, IN p_ext_ref TEXT, IN p_module_type_ext_ref TEXT, IN p_description TEXT, IN p_enabled_ind CHAR(1), IN p_user_addable_ind CHAR(1), IN p_deletable_ind CHAR(1), IN p_detachable_ind CHAR(1), IN p_hide_title_ind CHAR(1), IN p_admin_ind CHAR(1), IN p_allow_personalize CHAR(1), IN p_install_available CHAR(1), IN p_sort_priority INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO module (plugins_pk1, title, ext_ref, module_type_ext_ref, description, enabled_ind, user_addable_ind, deletable_ind, detachable_ind, hide_title_ind, admin_ind, allow_personalize, install_available, sort_priority) VALUES (p_plugins_pk1, p_title, p_ext_ref, p_module_type_ext_ref, p_description, p_enabled_ind, p_user_addable_ind, p_deletable_ind, p_detachable_ind, p_hide_title_ind, p_admin_ind, p_allow_personalize, p_install_available, p_sort_priority);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_group_cr(IN p_title TEXT, IN p_institution_roles_pk1 INT, IN p_module_group_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO module_group (title, institution_roles_pk1, module_group_type) VALUES (p_title, p_institution_roles_pk1, p_module_group_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_group_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_group WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_layout_cr(IN p_module_pk1 INT, IN p_layout_pk1 INT, IN p_column_number INT, IN p_position INT, IN p_manually_added_ind CHAR(1), IN p_minimized_ind CHAR(1), OUT p_pk1 INT)
BEGIN
  INSERT INTO module_layout (module_pk1, layout_pk1, column_number, position, manually_added_ind, minimized_ind) VALUES (p_module_pk1, p_layout_pk1, p_column_number, p_position, p_manually_added_ind, p_minimized_ind);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_layout_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_layout WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_module_group_cr(IN p_module_group_pk1 INT, IN p_module_pk1 INT, OUT p_pk1 INT)
BEGIN
  INSERT INTO module_module_group (module_group_pk1, module_pk1) VALUES (p_module_group_pk1, p_module_pk1);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_module_group_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_module_group WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE module_type_cr(IN p_plugins_pk1 INT, IN p_title TEXT, IN p_ext_ref TEXT, IN p_class TEXT, IN p_jsp_dir TEXT, IN p_view_jsp TEXT, IN p_edit_jsp TEXT, IN p_admin_jsp TEXT, IN p_ui_creatable_ind CHAR(1), IN p_enabled_ind CHAR(1), IN p_webapp_context TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO module_type (plugins_pk1, title, ext_ref, class, jsp_dir, view_jsp, edit_jsp, admin_jsp, ui_creatable_ind, enabled_ind, webapp_context) VALUES (p_plugins_pk1, p_title, p_ext_ref, p_class, p_jsp_dir, p_view_jsp, p_edit_jsp, p_admin_jsp, p_ui_creatable_ind, p_enabled_ind, p_webapp_context);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE module_type_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM module_type WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE virtual_hosts_cr(IN p_vhost TEXT, IN p_bgcolor TEXT, IN p_portal_options_banner_src TEXT, IN p_portal_options_banner_name TEXT, IN p_portal_options_banner_link TEXT, IN p_portal_src TEXT, IN p_display_hot_links CHAR(1), IN p_portal_options_support_link TEXT, IN p_homepage TEXT, IN p_portal_options_icon_set INT, IN p_institution_roles_pk1 INT, IN p_page_title TEXT, IN p_tab_active_text_color TEXT, IN p_tab_alignment TEXT, IN p_tab_color TEXT, IN p_tab_display_style TEXT, IN p_tab_text_color TEXT, IN p_portal_options_text_color TEXT, IN p_portal_row_height INT, IN p_default_ind CHAR(1), IN p_background_image_src TEXT, IN p_courses_row_height INT, IN p_name TEXT, IN p_gateway_src TEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO virtual_hosts (vhost, bgcolor, portal_options_banner_src, portal_options_banner_name, portal_options_banner_link, portal_src, display_hot_links, portal_options_support_link, homepage, portal_options_icon_set, institution_roles_pk1, page_title, tab_active_text_color, tab_alignment, tab_color, tab_display_style, tab_text_color, portal_options_text_color, portal_row_height, default_ind, background_image_src, courses_row_height, name, gateway_src) VALUES (p_vhost, p_bgcolor, p_portal_options_banner_src, p_portal_options_banner_name, p_portal_options_banner_link, p_portal_src, p_display_hot_links, p_portal_options_support_link, p_homepage, p_portal_options_icon_set, p_institution_roles_pk1, p_page_title, p_tab_active_text_color, p_tab_alignment, p_tab_color, p_tab_display_style, p_tab_text_color, p_portal_options_text_color, p_portal_row_height, p_default_ind, p_background_image_src, p_courses_row_height, p_name, p_gateway_src);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE virtual_hosts_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM virtual_hosts WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE portal_extra_info_cr(IN p_portal_viewer_pk1 INT, IN p_module_pk1 INT, IN p_folder_name TEXT, IN p_extra_info LONGTEXT, OUT p_pk1 INT)
BEGIN
  INSERT INTO portal_extra_info (portal_viewer_pk1, module_pk1, folder_name, extra_info) VALUES (p_portal_viewer_pk1, p_module_pk1, p_folder_name, p_extra_info);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE portal_extra_info_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM portal_extra_info WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE portal_viewer_cr(IN p_crsmain_pk1 INT, IN p_users_pk1 INT, IN p_portal_viewer_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO portal_viewer (crsmain_pk1, users_pk1, portal_viewer_type) VALUES (p_crsmain_pk1, p_users_pk1, p_portal_viewer_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE portal_viewer_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM portal_viewer WHERE pk1 = p_pk1;
END //
CREATE OR REPLACE PROCEDURE sponsorships_cr(IN p_tab_pk1 INT, IN p_area_id TEXT, IN p_href TEXT, IN p_img TEXT, IN p_out_sourced_text LONGTEXT, IN p_screen_shot TEXT, IN p_position INT, IN p_img_height INT, IN p_img_width INT, IN p_type VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO sponsorships (tab_pk1, area_id, href, img, out_sourced_text, screen_shot, position, img_height, img_width, type) VALUES (p_tab_pk1, p_area_id, p_href, p_img, p_out_sourced_text, p_screen_shot, p_position, p_img_height, p_img_width, p_type);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE sponsorships_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM sponsorships WHERE pk1 = p_pk1;
END //
DELIMITER ;

-- Plug-in status change (PlugInManager.setPlugInAvailable): p_available_flag is the PlugIn.Status
-- field name that PlugInDbMap stores in plugins.available_flag (Y, N or I).
DELIMITER //
CREATE OR REPLACE PROCEDURE set_plugin_available(IN p_pk1 INT, IN p_available_flag VARCHAR(255))
BEGIN
  UPDATE plugins SET available_flag = p_available_flag WHERE pk1 = p_pk1;
END //
DELIMITER ;
