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
  ind_value VARCHAR(4000) NULL,
  PRIMARY KEY (sesn_session_id, ind_name)
);
