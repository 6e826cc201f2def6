-- The Parse server's PostgreSQL role and database (config.json's databaseURI), made when missing.
-- Run as the postgres user: runuser -u postgres -- psql -v ON_ERROR_STOP=1 < parse-server/database.sql
\set role melvatro
\set password melvatro
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'role', :'password')
    WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = :'role')
\gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'role', :'role')
    WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = :'role')
\gexec
