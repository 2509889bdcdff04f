-- Stand-in for the Envision card database (commercial, Oracle schema ENVISION; not available): a small
-- working replacement on MariaDB with the OLCO_* views and the procedures the Envision OLCO server calls.
-- Load: mysql -uroot < stubs/envision/envision.sql (creates database ENVISION; rerunnable; no rows).
-- Amounts are integers in the card system's unit; POSTDATETIME counts days since 1899-12-30
-- (the fraction is the time of day), as the server's getTodayDate does.

CREATE DATABASE IF NOT EXISTS ENVISION;
USE ENVISION;

DROP VIEW IF EXISTS OLCO_CUSTOMERS, OLCO_CARDS, OLCO_CUSTOMERFUNDSINFO, OLCO_STATEMENTAVAILFUNDS,
  OLCO_STATEMENTMAXALLOC, OLCO_STATEMENTREPORT, OLCO_POSPOA, OLCO_FUNDNAMES, OLCO_SVTRANTYPES;
DROP TABLE IF EXISTS SVTRAN, CUSTOMERFUND, CARD, CUSTOMER, FUND, POSPOA, SVTRANTYPE, aprolog;

CREATE TABLE CUSTOMER (CUST_ID INT PRIMARY KEY, CUSTNUM VARCHAR(22) UNIQUE, FIRSTNAME VARCHAR(64),
  LASTNAME VARCHAR(64), DEFAULTCARDNUM VARCHAR(22), FROZEN CHAR(1) DEFAULT 'F');
CREATE TABLE CARD (CARDNUM VARCHAR(22) PRIMARY KEY, CUST_ID INT, RETIRED CHAR(1) DEFAULT 'F');
CREATE TABLE FUND (FUNDNUMBER INT PRIMARY KEY, FUNDNAME VARCHAR(64));
CREATE TABLE CUSTOMERFUND (CUST_ID INT, FUNDNUMBER INT, AVAILABLE INT DEFAULT 0, CREDITLIMIT INT DEFAULT 0,
  ACTIVE CHAR(1) DEFAULT 'T', PRIMARY KEY (CUST_ID, FUNDNUMBER));
CREATE TABLE POSPOA (POSPOA INT PRIMARY KEY, PROFITCENTER_ID INT, POSPOANAME VARCHAR(64));
CREATE TABLE SVTRANTYPE (SVTRANTYPENUM INT PRIMARY KEY, SVTRANTYPENAME VARCHAR(64));
CREATE TABLE SVTRAN (SVTRAN_ID INT AUTO_INCREMENT PRIMARY KEY, CUST_ID INT, FUNDNUMBER INT, AMOUNT INT,
  AVAILFUNDS INT, POSPOA INT, TRANTYPE INT, POSTDATETIME DOUBLE, CCARDNUM VARCHAR(32), CCARDEXP VARCHAR(8),
  AUTHNUM VARCHAR(32));
CREATE TABLE aprolog (descript VARCHAR(255));

CREATE VIEW OLCO_CUSTOMERS AS SELECT CUST_ID, CUSTNUM, DEFAULTCARDNUM, FIRSTNAME, LASTNAME,
  CONCAT(FIRSTNAME, ' ', LASTNAME) AS FULLNAME, FROZEN FROM CUSTOMER;
CREATE VIEW OLCO_CARDS AS SELECT CUST_ID, CARDNUM, RETIRED FROM CARD;
CREATE VIEW OLCO_CUSTOMERFUNDSINFO AS SELECT CF.CUST_ID, F.FUNDNAME, CF.CREDITLIMIT,
  CF.AVAILABLE AS AVAILABLEFUNDS, CF.ACTIVE AS ACTIVEFUND FROM CUSTOMERFUND CF JOIN FUND F ON F.FUNDNUMBER = CF.FUNDNUMBER;
CREATE VIEW OLCO_STATEMENTAVAILFUNDS AS SELECT SVTRAN_ID, FUNDNUMBER, AVAILFUNDS FROM SVTRAN;
CREATE VIEW OLCO_STATEMENTMAXALLOC AS SELECT CUST_ID, FUNDNUMBER, SVTRAN_ID, POSTDATETIME FROM SVTRAN;
CREATE VIEW OLCO_STATEMENTREPORT AS SELECT CUST_ID, FUNDNUMBER, AMOUNT, POSPOA, TRANTYPE, POSTDATETIME FROM SVTRAN;
CREATE VIEW OLCO_POSPOA AS SELECT POSPOA, PROFITCENTER_ID, POSPOANAME FROM POSPOA;
CREATE VIEW OLCO_FUNDNAMES AS SELECT FUNDNUMBER, FUNDNAME FROM FUND;
CREATE VIEW OLCO_SVTRANTYPES AS SELECT SVTRANTYPENUM, SVTRANTYPENAME FROM SVTRANTYPE;

DELIMITER //
CREATE OR REPLACE FUNCTION TDATE_NOW() RETURNS DOUBLE NOT DETERMINISTIC
  RETURN TIMESTAMPDIFF(SECOND, '1899-12-30 00:00:00', NOW()) / 86400.0 //

CREATE OR REPLACE PROCEDURE OLCO_FREEZECUSTOMER(IN p_cust_id INT, OUT p_result INT, OUT p_errortext VARCHAR(255))
BEGIN
  UPDATE CUSTOMER SET FROZEN = 'T' WHERE CUST_ID = p_cust_id;
  IF ROW_COUNT() = 0 THEN
    SET p_result = 1, p_errortext = 'No such customer';
  ELSE
    SET p_result = 0, p_errortext = NULL;
  END IF;
  SELECT p_result AS RESULT;
END //

-- A payment credits the fund of the card's customer; p_val comes back as the new balance.
CREATE OR REPLACE PROCEDURE DOWEBPAYMENT(IN p_cardnum VARCHAR(22), IN p_fundnumber INT, INOUT p_effectivedate DOUBLE,
  INOUT p_val DOUBLE, IN p_transtypenum INT, IN p_ccardnum VARCHAR(32), IN p_ccardexpdate VARCHAR(8), IN p_authnum VARCHAR(32),
  OUT p_balance INT, OUT p_newserialnumber INT,
  OUT p_enrichfundsnum1 INT, OUT p_enrichfundsamt1 INT, OUT p_enrichfundsnum2 INT, OUT p_enrichfundsamt2 INT,
  OUT p_enrichfundsnum3 INT, OUT p_enrichfundsamt3 INT, OUT p_enrichfundsnum4 INT, OUT p_enrichfundsamt4 INT,
  OUT p_enrichfundsnum5 INT, OUT p_enrichfundsamt5 INT, OUT p_isbirthdayperson VARCHAR(5), OUT p_autoenrich VARCHAR(5),
  OUT p_showlastname VARCHAR(5), OUT p_enableshowsvfunds VARCHAR(5), OUT p_result INT, OUT p_errortext VARCHAR(255))
proc: BEGIN
  DECLARE v_cust INT DEFAULT NULL;
  SELECT C.CUST_ID INTO v_cust FROM CARD K JOIN CUSTOMER C ON C.CUST_ID = K.CUST_ID
    WHERE K.CARDNUM = p_cardnum AND K.RETIRED = 'F' AND C.FROZEN = 'F';
  SET p_enrichfundsnum1 = 0, p_enrichfundsamt1 = 0, p_enrichfundsnum2 = 0, p_enrichfundsamt2 = 0,
      p_enrichfundsnum3 = 0, p_enrichfundsamt3 = 0, p_enrichfundsnum4 = 0, p_enrichfundsamt4 = 0,
      p_enrichfundsnum5 = 0, p_enrichfundsamt5 = 0, p_isbirthdayperson = 'F', p_autoenrich = 'F',
      p_showlastname = 'T', p_enableshowsvfunds = 'T';
  IF v_cust IS NULL THEN
    SET p_result = 1, p_errortext = 'Card not found, retired or frozen';
    SELECT p_result AS RESULT;
    LEAVE proc;
  END IF;
  INSERT IGNORE INTO CUSTOMERFUND (CUST_ID, FUNDNUMBER) VALUES (v_cust, p_fundnumber);
  UPDATE CUSTOMERFUND SET AVAILABLE = AVAILABLE + p_val WHERE CUST_ID = v_cust AND FUNDNUMBER = p_fundnumber;
  SELECT AVAILABLE INTO p_balance FROM CUSTOMERFUND WHERE CUST_ID = v_cust AND FUNDNUMBER = p_fundnumber;
  SET p_effectivedate = TDATE_NOW();
  INSERT INTO SVTRAN (CUST_ID, FUNDNUMBER, AMOUNT, AVAILFUNDS, POSPOA, TRANTYPE, POSTDATETIME, CCARDNUM, CCARDEXP, AUTHNUM)
    VALUES (v_cust, p_fundnumber, p_val, p_balance, 0, p_transtypenum, p_effectivedate, p_ccardnum, p_ccardexpdate, p_authnum);
  SET p_newserialnumber = LAST_INSERT_ID(), p_val = p_balance, p_result = 0, p_errortext = NULL;
  SELECT p_result AS RESULT;
END //

-- A purchase debits the first fund of the card's customer that holds the total.
CREATE OR REPLACE PROCEDURE DOWEBPURCHASE(IN p_cardnum VARCHAR(22), IN p_transtypenum INT, INOUT p_effectivedate DOUBLE,
  INOUT p_total INT, OUT p_newserialnumber INT, OUT p_isbirthdayperson VARCHAR(5), OUT p_autoenrich VARCHAR(5),
  OUT p_showlastname VARCHAR(5), OUT p_enableshowsvfunds VARCHAR(5), OUT p_result INT, OUT p_errortext VARCHAR(255))
proc: BEGIN
  DECLARE v_cust INT DEFAULT NULL;
  DECLARE v_fund INT DEFAULT NULL;
  DECLARE v_balance INT;
  SET p_isbirthdayperson = 'F', p_autoenrich = 'F', p_showlastname = 'T', p_enableshowsvfunds = 'T';
  SELECT C.CUST_ID INTO v_cust FROM CARD K JOIN CUSTOMER C ON C.CUST_ID = K.CUST_ID
    WHERE K.CARDNUM = p_cardnum AND K.RETIRED = 'F' AND C.FROZEN = 'F';
  IF v_cust IS NULL THEN
    SET p_result = 1, p_errortext = 'Card not found, retired or frozen';
    SELECT p_result AS RESULT;
    LEAVE proc;
  END IF;
  SELECT MIN(FUNDNUMBER) INTO v_fund FROM CUSTOMERFUND
    WHERE CUST_ID = v_cust AND ACTIVE = 'T' AND AVAILABLE + CREDITLIMIT >= p_total;
  IF v_fund IS NULL THEN
    SET p_result = 2, p_errortext = 'Insufficient funds';
    SELECT p_result AS RESULT;
    LEAVE proc;
  END IF;
  UPDATE CUSTOMERFUND SET AVAILABLE = AVAILABLE - p_total WHERE CUST_ID = v_cust AND FUNDNUMBER = v_fund;
  SELECT AVAILABLE INTO v_balance FROM CUSTOMERFUND WHERE CUST_ID = v_cust AND FUNDNUMBER = v_fund;
  SET p_effectivedate = TDATE_NOW();
  INSERT INTO SVTRAN (CUST_ID, FUNDNUMBER, AMOUNT, AVAILFUNDS, POSPOA, TRANTYPE, POSTDATETIME)
    VALUES (v_cust, v_fund, -p_total, v_balance, 0, p_transtypenum, p_effectivedate);
  SET p_newserialnumber = LAST_INSERT_ID(), p_total = v_balance, p_result = 0, p_errortext = NULL;
  SELECT p_result AS RESULT;
END //

CREATE OR REPLACE PROCEDURE OLCO_UPDATESVCREDITCARDINFO(IN p_svtrannum INT, IN p_authnum INT, OUT p_result INT,
  OUT p_errortext VARCHAR(255))
BEGIN
  UPDATE SVTRAN SET AUTHNUM = p_authnum WHERE SVTRAN_ID = p_svtrannum;
  IF ROW_COUNT() = 0 THEN
    SET p_result = 1, p_errortext = 'No such transaction';
  ELSE
    SET p_result = 0, p_errortext = NULL;
  END IF;
  SELECT p_result AS RESULT;
END //
DELIMITER ;
