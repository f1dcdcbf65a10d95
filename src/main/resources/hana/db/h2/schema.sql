-- Schema of the Oracle replacement (H2 in Oracle mode), run by the H2 URL's INIT on each new
-- connection of the framework pool (hana/db/log.xml) and of MLOGGER_DATA_SOURCE. The web-log
-- tables WCM_LOG_REPORT_yyyyMM and WCM_LOG_SESSION_yyyy are made month by month by the web-log
-- collector, with the columns the reports read.
CREATE TABLE IF NOT EXISTS WCM_USER (
  ID NUMBER PRIMARY KEY,
  LOGIN_ID VARCHAR2(50),
  PASSWORD VARCHAR2(100),
  NAME VARCHAR2(100),
  EMAIL VARCHAR2(100),
  USER_TYPE VARCHAR2(20),
  LOCATION VARCHAR2(100),
  CREATE_USER VARCHAR2(50),
  UPDATE_USER VARCHAR2(50),
  CREATE_DATE DATE,
  UPDATE_DATE DATE
);
CREATE SEQUENCE IF NOT EXISTS WCM_USER_SEQ;
-- The framework pool checks its database with a select from WCM_CATEGORY when it starts.
CREATE TABLE IF NOT EXISTS WCM_CATEGORY (
  CATEGORY_ID NUMBER PRIMARY KEY,
  PARENT_ID NUMBER,
  NAME VARCHAR2(100)
);
