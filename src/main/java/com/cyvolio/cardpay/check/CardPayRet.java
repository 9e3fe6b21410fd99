package com.cyvolio.cardpay.check;

/**
 * Holds the pay query answer. With isSuccess "Y" the order fields are filled, amounts in yuan and
 * cardpayTime as yyyy-MM-dd HH:mm:ss; with "N" only errcode is set.
 */
public class CardPayRet {

	private String isSuccess;		//处理结果
	private String cardno;			//点卡卡号
	private String orderId;			//订单号
	private double orderAmt;		//订单金额
	private String cardpayId;		//点卡支付流水号
	private String cardpayTime;		//点卡支付时间
	private double fareamt;			//手续费
	private String payresult;		//支付结果
	private String errcode;			//错误码

	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public double getOrderAmt() {
		return orderAmt;
	}
	public void setOrderAmt(double orderAmt) {
		this.orderAmt = orderAmt;
	}
	public String getCardpayId() {
		return cardpayId;
	}
	public void setCardpayId(String cardpayId) {
		this.cardpayId = cardpayId;
	}
	public String getCardpayTime() {
		return cardpayTime;
	}
	public void setCardpayTime(String cardpayTime) {
		this.cardpayTime = cardpayTime;
	}
	public double getFareamt() {
		return fareamt;
	}
	public void setFareamt(double fareamt) {
		this.fareamt = fareamt;
	}
	public String getPayresult() {
		return payresult;
	}
	public void setPayresult(String payresult) {
		this.payresult = payresult;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
}
