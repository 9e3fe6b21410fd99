-- 点卡支付流水，JdbcFacade 按 tradesn 读取
create table if not exists cardpayed (
	tradesn    varchar(64) primary key,
	cardno     varchar(64) not null,
	payedvalue integer     not null
);
