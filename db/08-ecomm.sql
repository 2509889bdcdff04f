-- E-commerce schema (MariaDB): card-system transactions (deposits, purchases, fulfillments).
-- Loaded by .ci/run into database test: mysql -uroot test < db/08-ecomm.sql
-- Rerunnable. Columns follow TransactionDbMap and its Deposit/Purchase/Fulfillment maps;
-- ecomm_transaction_cr takes the insert inputs in mapping order and returns the new pk1 in the
-- OUT parameter, which StoredProcedureQuery places after the inputs.

DROP TABLE IF EXISTS ecomm_transaction;
CREATE TABLE ecomm_transaction (
  pk1 INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dtcreated DATETIME DEFAULT CURRENT_TIMESTAMP,
  dtmodified DATETIME DEFAULT CURRENT_TIMESTAMP,
  amount FLOAT NULL,
  auth_code VARCHAR(255) NULL,
  invoice_id VARCHAR(255) NULL,
  order_id VARCHAR(255) NULL,
  date_completed DATETIME NULL,
  date_started DATETIME NULL,
  retry_count INT DEFAULT 0,
  status VARCHAR(64) NULL,
  type VARCHAR(64) NULL,
  users_pk1 INT NULL,
  stage VARCHAR(64) NULL,
  KEY ecomm_transaction_users_idx (users_pk1)
);

DELIMITER //
CREATE OR REPLACE PROCEDURE ecomm_transaction_cr(IN p_amount FLOAT, IN p_auth_code VARCHAR(255), IN p_invoice_id VARCHAR(255), IN p_order_id VARCHAR(255), IN p_status VARCHAR(64), IN p_type VARCHAR(64), IN p_users_pk1 INT, IN p_stage VARCHAR(64), OUT p_pk1 INT)
BEGIN
  INSERT INTO ecomm_transaction (amount, auth_code, invoice_id, order_id, status, type, users_pk1, stage, date_started) VALUES (p_amount, p_auth_code, p_invoice_id, p_order_id, p_status, p_type, p_users_pk1, p_stage, CURRENT_TIMESTAMP);
  SET p_pk1 = LAST_INSERT_ID();
END //
CREATE OR REPLACE PROCEDURE ecomm_transaction_rm(IN p_pk1 INT)
BEGIN
  DELETE FROM ecomm_transaction WHERE pk1 = p_pk1;
END //
DELIMITER ;

-- Card-system settings in the system registry (read by CardSystemSetting, TSConfigurationSettings,
-- ReportSettings and EcommerceConfigChecker, which update existing entries): unconfigured defaults.
DELETE FROM system_registry WHERE registry_key IN ('card_system', 'ts_card_description', 'ts_card_identifier',
  'ts_sid_first_name_match', 'ts_sid_last_name_match', 'ts_cn_first_name_match', 'ts_cn_last_name_match',
  'ts_student_id_match', 'ts_num_retries', 'ts_offline_msg', 'ts_retry_timeout', 'ts_school_name', 'ts_key',
  'ts_server_hostname', 'ts_server_port', 'ts_smtp_server', 'ts_guest_identifier', 'report_settings_configured',
  'ecommerce_settings_configured', 'payment_gateway_settings_configured', 'register_name', 'register_city',
  'register_state', 'register_zip', 'register_country');
INSERT INTO system_registry (registry_key, registry_value, permissions, description) VALUES
  ('card_system', 'UNSET', 'Y', 'Card system: OPTIM, ENVISION or UNSET'),
  ('ts_card_description', '', 'Y', 'Name of the campus card'),
  ('ts_card_identifier', 'StudentID', 'Y', 'User field that identifies the cardholder: StudentID, ExternalPersonKey or CardNumber'),
  ('ts_sid_first_name_match', 'N', 'Y', NULL),
  ('ts_sid_last_name_match', 'N', 'Y', NULL),
  ('ts_cn_first_name_match', 'N', 'Y', NULL),
  ('ts_cn_last_name_match', 'N', 'Y', NULL),
  ('ts_student_id_match', 'N', 'Y', NULL),
  ('ts_num_retries', '3', 'Y', 'Connection tries to the card system'),
  ('ts_offline_msg', '', 'Y', NULL),
  ('ts_retry_timeout', '30', 'Y', 'Card system read timeout in seconds'),
  ('ts_school_name', '', 'Y', NULL),
  ('ts_key', '', 'Y', 'Key of the card system connection (blank: no encryption)'),
  ('ts_server_hostname', '', 'Y', 'Card system server host'),
  ('ts_server_port', '', 'Y', 'Card system server port'),
  ('ts_smtp_server', '', 'Y', NULL),
  ('ts_guest_identifier', '', 'Y', NULL),
  ('report_settings_configured', 'N', 'Y', NULL),
  ('ecommerce_settings_configured', 'N', 'Y', NULL),
  ('payment_gateway_settings_configured', 'N', 'Y', NULL),
  ('register_name', '', 'Y', NULL),
  ('register_city', '', 'Y', NULL),
  ('register_state', '', 'Y', NULL),
  ('register_zip', '', 'Y', NULL),
  ('register_country', '', 'Y', NULL);

-- Castor JDO tables of the store and the e-commerce metastore (blackboard/config/webcas/webcas-mapping.xml).
DROP TABLE IF EXISTS webcas_category;
CREATE TABLE webcas_category (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  description VARCHAR(255) NULL,
  status TINYINT(1) NULL,
  parent INT NULL,
  header VARCHAR(255) NULL,
  header_type VARCHAR(255) NULL,
  tree_availability TINYINT(1) NULL
);
DROP TABLE IF EXISTS webcas_vendor;
CREATE TABLE webcas_vendor (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  url VARCHAR(255) NULL,
  status TINYINT(1) NULL,
  contact_email VARCHAR(255) NULL,
  contact_first VARCHAR(255) NULL,
  contact_last VARCHAR(255) NULL,
  contact_phone VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  user_pk INT NULL
);
DROP TABLE IF EXISTS webcas_product_type;
CREATE TABLE webcas_product_type (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  description VARCHAR(255) NULL,
  is_download TINYINT(1) NULL,
  is_protected TINYINT(1) NULL,
  is_auto_key TINYINT(1) NULL,
  is_user_input_price TINYINT(1) NULL,
  product_type_id VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_product;
CREATE TABLE webcas_product (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  course_id VARCHAR(255) NULL,
  product_id VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  available_start DATETIME NULL,
  available_end DATETIME NULL,
  is_promotion TINYINT(1) NULL,
  promo_start DATETIME NULL,
  promo_end DATETIME NULL,
  tax FLOAT NULL,
  tax_exempt TINYINT(1) NULL,
  status TINYINT(1) NULL,
  is_deleted TINYINT(1) NULL,
  image VARCHAR(255) NULL,
  special_instruction VARCHAR(255) NULL,
  need_info TINYINT(1) NULL,
  link VARCHAR(255) NULL,
  creator INT NULL,
  list_price FLOAT NULL,
  vendor_id INT NULL,
  prod_type_id INT NULL,
  src_url VARCHAR(255) NULL,
  description_type VARCHAR(255) NULL,
  auto_fulfill TINYINT(1) NULL,
  inventory INT NULL
);
DROP TABLE IF EXISTS webcas_product_key;
CREATE TABLE webcas_product_key (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  user_pk INT NULL,
  key_string VARCHAR(255) NULL,
  prod_id INT NULL,
  is_taken TINYINT(1) NULL
);
DROP TABLE IF EXISTS webcas_product_membership;
CREATE TABLE webcas_product_membership (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  category_id INT NULL,
  product_id INT NULL
);
DROP TABLE IF EXISTS webcas_fulfillment_center;
CREATE TABLE webcas_fulfillment_center (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  contact_email VARCHAR(255) NULL,
  contact_first VARCHAR(255) NULL,
  contact_last VARCHAR(255) NULL,
  contact_phone VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  contact_uid VARCHAR(255) NULL,
  note VARCHAR(255) NULL,
  is_deleted TINYINT(1) NULL
);
DROP TABLE IF EXISTS webcas_fulfillment_membership;
CREATE TABLE webcas_fulfillment_membership (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  vendor_id INT NULL,
  fulfillment_center_id INT NULL
);
DROP TABLE IF EXISTS webcas_inventory;
CREATE TABLE webcas_inventory (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  number_of_products INT NULL,
  product_id INT NULL
);
DROP TABLE IF EXISTS webcas_invoice;
CREATE TABLE webcas_invoice (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  user_pk INT NULL,
  vendor_pk INT NULL,
  bill_name VARCHAR(255) NULL,
  order_time DATETIME NULL,
  process_time DATETIME NULL,
  processor VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  note VARCHAR(255) NULL,
  total_amount FLOAT NULL,
  sh_amount FLOAT NULL,
  tax_amount FLOAT NULL,
  pre_auth_id VARCHAR(255) NULL,
  sh_type VARCHAR(255) NULL,
  auth_code VARCHAR(255) NULL,
  pay_ref_order_number VARCHAR(255) NULL,
  auto_fulfill TINYINT(1) NULL,
  properties_id INT NULL
);
DROP TABLE IF EXISTS webcas_order_record;
CREATE TABLE webcas_order_record (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  product_id VARCHAR(255) NULL,
  product_name VARCHAR(255) NULL,
  record_key VARCHAR(255) NULL,
  product_sku VARCHAR(255) NULL,
  note VARCHAR(255) NULL,
  number_of_product INT NULL,
  ffcenter INT NULL,
  vendor INT NULL,
  paid FLOAT NULL,
  tax_rate FLOAT NULL,
  status VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_order_membership;
CREATE TABLE webcas_order_membership (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  invoice_id INT NULL,
  order_record_id INT NULL
);
DROP TABLE IF EXISTS webcas_user;
CREATE TABLE webcas_user (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  primary_role INT NULL,
  admin_role INT NULL,
  base_user INT NULL,
  status TINYINT(1) NULL,
  base_user_name VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_user_group;
CREATE TABLE webcas_user_group (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  description VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_user_group_membership;
CREATE TABLE webcas_user_group_membership (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  bts_user_id INT NULL,
  group_id INT NULL
);
DROP TABLE IF EXISTS webcas_admin_role;
CREATE TABLE webcas_admin_role (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  description VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_primary_role;
CREATE TABLE webcas_primary_role (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  description VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_domain;
CREATE TABLE webcas_domain (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  vi_web_name VARCHAR(255) NULL,
  vi_bb_uid VARCHAR(255) NULL,
  sys_type VARCHAR(255) NULL
);
DROP TABLE IF EXISTS webcas_registry;
CREATE TABLE webcas_registry (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  registry_key VARCHAR(255) NULL,
  registry_value VARCHAR(255) NULL,
  description VARCHAR(255) NULL
);

DROP TABLE IF EXISTS webcas_custom_properties;
CREATE TABLE webcas_custom_properties (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  user_id INT NULL,
  bean_id INT NULL,
  group_id INT NULL,
  prole_id INT NULL,
  properties_id INT NULL,
  KEY webcas_custom_properties_name_idx (name)
);
DROP TABLE IF EXISTS webcas_xp_properties;
CREATE TABLE webcas_xp_properties (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NULL,
  domain INT NULL,
  dt_created DATETIME NULL,
  dt_modified DATETIME NULL,
  binprop LONGBLOB NULL
);
