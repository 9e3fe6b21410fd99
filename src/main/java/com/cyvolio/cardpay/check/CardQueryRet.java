/*
 * Carries the parsed reply of CardPayCheck.queryCard; the card details are filled when isSuccess
 * is Y, and only errcode when it is N.
 */
package com.cyvolio.cardpay.check;

public class CardQueryRet {
	
	/**
	 * Always Y or N as set by queryCard, not the raw reply text.
	 */
	private String isSuccess;		//处理结果
	private String cardno;			//点卡卡号
	/**
	 * Kept as the raw reply text, not converted to a number.
	 */
	private String price;			//点卡面值
	private String endtime;		//点卡有效期
	private String cardstatus;		//点卡状态
	/**
	 * Filled from the reply element named useno.
	 */
	private String userno;			//充值帐号
	private String usetime;			//充值时间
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getCardstatus() {
		return cardstatus;
	}
	public void setCardstatus(String cardstatus) {
		this.cardstatus = cardstatus;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
}
