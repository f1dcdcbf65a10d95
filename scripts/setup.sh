#!/usr/bin/env bash
# Installs MariaDB from Debian's packages if missing, starts it on 127.0.0.1:3306, and loads the
# schema of the MYSQL vendor branch into database `hana` (user hana / hana). Then lays out the
# folders that server_conf.properties names under /tmp/hana, with the update server's components.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mysqladmin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (setsid mysqld_safe --user=mysql >/tmp/mariadb-start.log 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS hana CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'hana'@'localhost' IDENTIFIED BY 'hana';
CREATE USER IF NOT EXISTS 'hana'@'127.0.0.1' IDENTIFIED BY 'hana';
GRANT ALL PRIVILEGES ON hana.* TO 'hana'@'localhost';
GRANT ALL PRIVILEGES ON hana.* TO 'hana'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql -uroot hana < src/main/resources/hana/db/mysql/schema.sql
echo "MariaDB ready: database hana on 127.0.0.1:3306"
mkdir -p /tmp/hana/temp /tmp/hana/content /tmp/hana/upload /tmp/hana/component
cp -r src/main/component/. /tmp/hana/component/
cp stubs/v3scan /tmp/hana/v3scan
