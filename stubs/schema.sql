-- Stand-in for the host application's tables that the licence module reads: user accounts and org units.
create table sysuser (id int auto_increment primary key, username varchar(64) not null);
create table orgunit (id int auto_increment primary key, objname varchar(128) not null);
