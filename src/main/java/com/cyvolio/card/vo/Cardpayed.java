/*
 * Holds one row of the cardpayed table: trade serial, card number and paid value. JdbcFacade
 * creates and fills it from a query result.
 */
package com.cyvolio.card.vo;

/**
 * 点卡支付流水（表 cardpayed）
 */
public class Cardpayed {

	private String tradesn;		//订单号
	private String cardno;		//点卡卡号
	/**
	 * Whole units as an int, 0 until set.
	 */
	private int    payedvalue;	//点卡支付金额

	public String getTradesn() {
		return tradesn;
	}
	public void setTradesn(String tradesn) {
		this.tradesn = tradesn;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public int getPayedvalue() {
		return payedvalue;
	}
	public void setPayedvalue(int payedvalue) {
		this.payedvalue = payedvalue;
	}
}
