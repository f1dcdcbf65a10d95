-- Schema of the Oracle replacement (H2 in Oracle mode), run by the H2 URL's INIT on each new
-- connection of the framework pool (hana/db/log.xml) and of MLOGGER_DATA_SOURCE.
CREATE TABLE IF NOT EXISTS WCM_USER (
  USER_ID NUMBER PRIMARY KEY,
  LOGIN_ID VARCHAR2(50),
  PASSWORD VARCHAR2(100),
  NAME VARCHAR2(100),
  EMAIL VARCHAR2(100),
  USER_TYPE VARCHAR2(20),
  CREATE_DATE DATE
);
