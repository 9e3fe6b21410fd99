/*
 * Holds the result of CardPayCheck.check: a two-digit status code and, depending on it, the card
 * number actually used or the amount already paid.
 */
package com.cyvolio.cardpay.check;

public class CardPayCheckRet {
	//查询返回状态
	// 01:订单未使用充值卡支付
	// 02:订单使用充值卡支付且支付金额正确
	// 03:本方法内部出错
	// 04:订单使用错误充值卡支付
	// 05:订单使用充值卡支付金额不正确
	private String status;
	private int    payedvalue;
	private String cardno;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getPayedvalue() {
		return payedvalue;
	}
	public void setPayedvalue(int payedvalue) {
		this.payedvalue = payedvalue;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	
	
}
