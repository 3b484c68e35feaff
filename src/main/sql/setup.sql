-- Database of the SQL mode; run as MariaDB's root: mariadb < src/main/sql/setup.sql
-- Safe to run again: nothing is dropped.
CREATE DATABASE IF NOT EXISTS Test;

-- The server skips name resolution, so a TCP client from this machine is seen as 127.0.0.1;
-- localhost serves the local socket.
CREATE USER IF NOT EXISTS 'testdev'@'127.0.0.1' IDENTIFIED BY '<PASSWORD>';
CREATE USER IF NOT EXISTS 'testdev'@'localhost' IDENTIFIED BY '<PASSWORD>';
GRANT ALL PRIVILEGES ON Test.* TO 'testdev'@'127.0.0.1';
GRANT ALL PRIVILEGES ON Test.* TO 'testdev'@'localhost';

USE Test;

-- One row per concept; the root domain has no whole, and deleting a whole deletes its components.
CREATE TABLE IF NOT EXISTS concept (
	id       INT AUTO_INCREMENT PRIMARY KEY,
	whole_id INT NULL,
	kind     VARCHAR(255) NOT NULL,
	name     VARCHAR(255),
	state    INT NOT NULL DEFAULT 0,
	x        DOUBLE NOT NULL DEFAULT 0,
	y        DOUBLE NOT NULL DEFAULT 0,
	z        DOUBLE NOT NULL DEFAULT 0,
	FOREIGN KEY (whole_id) REFERENCES concept (id) ON DELETE CASCADE
) ENGINE = InnoDB;

-- One row per friendship, the lowest id first.
CREATE TABLE IF NOT EXISTS friendship (
	id_a INT NOT NULL,
	id_b INT NOT NULL,
	PRIMARY KEY (id_a, id_b),
	FOREIGN KEY (id_a) REFERENCES concept (id) ON DELETE CASCADE,
	FOREIGN KEY (id_b) REFERENCES concept (id) ON DELETE CASCADE
) ENGINE = InnoDB;
