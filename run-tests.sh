#!/usr/bin/env bash
# The README's test command. Starts PostgreSQL 15 (installing Debian's package where it is missing), creates the
# user and database that src/main/resources/facade.properties names, loads the schema, starts the stub card
# platform of stubs/ and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
prop() { sed -n "s/^$1=//p" "$2"; }
facade=src/main/resources/facade.properties
db=$(prop url $facade); db=${db##*/}; user=$(prop user $facade); password=$(prop password $facade)
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql-15
fi
pg_lsclusters -h | grep -q '^15 *main' || pg_createcluster 15 main
pg_ctlcluster 15 main start 2>/dev/null || pg_ctlcluster 15 main status >/dev/null
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v user="$user" -v password="$password" -v db="$db" <<'SQL'
select format('create role %I login password %L', :'user', :'password') where not exists (select from pg_roles where rolname = :'user') \gexec
select format('create database %I owner %I', :'db', :'user') where not exists (select from pg_database where datname = :'db') \gexec
SQL
PGPASSWORD=$password psql -q -v ON_ERROR_STOP=1 -h localhost -U "$user" -d "$db" -f src/main/resources/cardpayed.sql
java stubs/CardPlatformStub.java & stub=$!
trap 'kill $stub 2>/dev/null' EXIT
port=$(prop query_card src/main/resources/cardpay.properties | sed 's|.*:\([0-9]*\)/.*|\1|')
for i in $(seq 100); do (exec 3<>/dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.2; done
mvn -B test
