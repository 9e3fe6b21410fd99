/*
 * Confirms card payments for orders in two ways. check compares the card payment record that
 * IFacade finds for a trade number with the expected card number and amount, and reduces the
 * outcome to a status code. queryCard and queryPay instead ask remote HTTP interfaces about a card
 * or a payment: each signs its single parameter with MD5, posts the form through query, and parses
 * the XML reply with parseXml into a result object. The URLs, system number and key are static
 * fields filled once by init when the class loads, so every remote call depends on that bundle.
 */
package com.cyvolio.cardpay.check;

import com.cyvolio.card.facade.IFacade;
import com.cyvolio.card.vo.Cardpayed;
import com.cyvolio.payproxy.util.Arith;
import com.cyvolio.payproxy.util.Md5Encrypt;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 用户点卡支付状态确认
 * 
 */
public class CardPayCheck {
	
	private static final Logger log = Logger.getLogger(CardPayCheck.class);
	
	/**
	 * These four values start empty and are replaced by init during class initialisation;
	 * queryCard and queryPay read them for the target URL, the bizsysno parameter and the signing
	 * key.
	 */
	private static String QUERY_CARD = "";		//点卡查询接口 
	private static String QUERY_PAY  = "";		//支付查询接口
	private static String BIZ_SYS_NO = "";		//系统号
	private static String BIZ_KEY    = "";		//加密KEY
	/**
	 * Shared formatters used only by getFormatTime, which is synchronized because SimpleDateFormat
	 * keeps mutable state and is not thread-safe.
	 */
	private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	static{
		init();
	}

	/**
	 * A missing cardpay bundle or key throws MissingResourceException, which during static
	 * initialisation makes loading the class fail.
	 */
	private static void init()
	{
		ResourceBundle resource = ResourceBundle.getBundle("cardpay");
		QUERY_CARD = resource.getString("query_card");
		QUERY_PAY = resource.getString("query_pay");
		BIZ_SYS_NO = resource.getString("biz_sys_no");
		BIZ_KEY = resource.getString("biz_key");
	}
	

	/**
	 * 检查订单的点卡支付情况
	 */
	public static CardPayCheckRet check(String xunleipayid, String cardno, double orderamt) {
		// Never throws; the status is 01 when there is no record, 04 when the card differs, 02
		// when the amount matches, 05 when it differs and 03 on any exception.
		log.info("cardpaycheck xunleipayid:" + xunleipayid);
		
		CardPayCheckRet rtnData = new CardPayCheckRet();
		
		//取点卡使用金额
		Cardpayed query = new Cardpayed();
		query.setTradesn(xunleipayid);
		
		try
		{	
			Cardpayed result = IFacade.INSTANCE.findCardpayed(query);
			
			//没有找到点卡支付流水，表示点卡未被使用
			if(result == null)
			{
				rtnData.setStatus("01");
				return rtnData;
			}
			
			//检查点卡是否正确
			String cardPayedCardNo = result.getCardno();			
			// A null card number on the record counts as a mismatch, and the stored number is
			// returned so the caller sees which card was used.
			if(cardPayedCardNo == null || !cardPayedCardNo.equals(cardno))
			{	
				rtnData.setStatus("04");
				rtnData.setCardno(result.getCardno());
				return rtnData;
			}

			double sub = Arith.sub(result.getPayedvalue(), orderamt);
			
			//如果使用面额与订单实际支付金额相等，表示使用情况正常
			if(Math.abs(sub) < 0.01)
			{
				rtnData.setStatus("02");
				return rtnData;
			}
			
			//能走到这里表明点卡支付金额与订单实际支付金额不相等
			//这里给出客户已经支付金额
			rtnData.setStatus("05");
			rtnData.setPayedvalue(result.getPayedvalue());
			return rtnData;
		}catch(Exception ex)
		{
			//本函数出错
			log.info("查询点卡状态出错,xunleipayid:" + xunleipayid + "\t" + "message:"+ex.getMessage());
			rtnData.setStatus("03");
			return rtnData;
		}
	}
	
	
	/**查询点卡的状态*/
	public static CardQueryRet queryCard(String cardno){
		//对参数加防伪校验
		StringBuffer signContent = new StringBuffer();
		// The key is appended straight after the card number with no separator, e.g.
		// bizsysno=S&cardno=123 followed by the key; only the MD5 of this text is sent, never the
		// key itself.
		signContent.append("bizsysno=").append(BIZ_SYS_NO);
		signContent.append("&").append("cardno=").append(cardno).append(BIZ_KEY); 
		String sign  = Md5Encrypt.md5(signContent.toString());		//md5签名
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		
		nvps.add(new BasicNameValuePair("bizsysno",BIZ_SYS_NO));
		nvps.add(new BasicNameValuePair("cardno", cardno));
		nvps.add(new BasicNameValuePair("sign", sign));
		
		log.info("queryCard url="+QUERY_CARD);
		log.info("params=bizsysno="+BIZ_SYS_NO+"&cardno="+cardno+"&sign="+sign);
		String retXml = query(QUERY_CARD,nvps);
		log.info("retXml=="+retXml);
		
		// query reports non-200 replies and transport errors as null, so all of these, like an
		// empty body, yield null rather than a failed result.
		if(retXml == null || "".equals(retXml)){
			return null;
		}
	
		org.dom4j.Document document = null;
		CardQueryRet cardQueryRet = new CardQueryRet();
		try{
			document = parseXml(retXml);
			org.dom4j.Element root = document.getRootElement();
			// Elements are read without null checks, so a reply missing one throws, is caught
			// below, and the method returns null instead of a partly filled result.
			String is_success = root.element("is_success").getText();
			if("Y".equals(is_success.trim())){
				cardQueryRet.setIsSuccess("Y");
				cardQueryRet.setCardno(root.element("cardno").getText());
				cardQueryRet.setPrice(root.element("price").getText());
				cardQueryRet.setEndtime(root.element("endtime").getText());
				cardQueryRet.setCardstatus(root.element("cardstatus").getText());
				cardQueryRet.setUserno(root.element("useno").getText());
				cardQueryRet.setUsetime(root.element("usetime").getText());
			}else{
				// Any value other than Y after trimming counts as failure, and only errcode is
				// kept.
				cardQueryRet.setIsSuccess("N");
				cardQueryRet.setErrcode(root.element("errcode").getText());
			}
		}catch(Exception ex){
			log.info("parse retxml:"+retXml+" with exception");
			log.info("exception message:"+ex.getMessage());
			cardQueryRet = null;
			ex.printStackTrace();
		}
		
		return cardQueryRet;
	}
	
	/**支付状态查询*/
	public static CardPayRet queryPay(String orderid){
		//对参数加防伪校验
		StringBuffer signContent = new StringBuffer();
		signContent.append("bizsysno=").append(BIZ_SYS_NO);
		signContent.append("&").append("orderid=").append(orderid).append(BIZ_KEY);
		String sign  = Md5Encrypt.md5(signContent.toString());		//md5签名
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		
		nvps.add(new BasicNameValuePair("bizsysno",BIZ_SYS_NO));
		nvps.add(new BasicNameValuePair("orderid", orderid));
		nvps.add(new BasicNameValuePair("sign", sign));
		
		log.info("querypay url="+QUERY_PAY);
		log.info("params=bizsysno="+BIZ_SYS_NO+"&orderid="+orderid+"&sign="+sign);
		String retXml = query(QUERY_PAY,nvps);
		log.info("retXml=="+retXml);
		
		// A literal body of null is also treated as no reply.
		if(retXml == null || "".equals(retXml) || "null".equals(retXml)){
			return null;
		}
	    
		org.dom4j.Document document = null;
		CardPayRet cardPayRet = new CardPayRet();
		try{
			document = parseXml(retXml);
			org.dom4j.Element root = document.getRootElement();
			String is_success = root.element("is_success").getText();
			if("Y".equals(is_success.trim())){
				cardPayRet.setIsSuccess("Y");
				cardPayRet.setCardno(root.element("cardno").getText());
				cardPayRet.setOrderId(root.element("orderid").getText());
				// Remote amounts are divided by 100, so a reply value of 1500 becomes 15.0;
				// fareamt is scaled the same way.
				cardPayRet.setOrderAmt(Double.valueOf(root.element("orderamt").getText()) / 100);
				cardPayRet.setCardpayId(root.element("cardpayid").getText());
				// An unparsable time becomes null here instead of failing the whole result.
				cardPayRet.setCardpayTime(getFormatTime(root.element("cardpaytime").getText()));
				cardPayRet.setFareamt(Double.valueOf(root.element("fareamt").getText()) / 100);
				cardPayRet.setPayresult(root.element("payresult").getText());
			}else{
				cardPayRet.setIsSuccess("N");
				cardPayRet.setErrcode(root.element("errcode").getText());
			}
		}catch(Exception ex){
			log.info("parse retxml:"+retXml+" with exception");
			log.info("exception message:"+ex.getMessage());
			cardPayRet = null;
			ex.printStackTrace();
		}
		
		return cardPayRet;
	}
	
	/**解析接口返回的xml，不加载外部实体*/
	private static Document parseXml(String xml) throws DocumentException, SAXException {
		// External entities and external DTD loading are switched off, so only the reply text
		// itself is parsed.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(xml));
	}
	
	private static String query(String url,List <NameValuePair> nvps){
		// A new client per call, whose connection manager is shut down in finally, so no
		// connections are kept between calls.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		String retXml = null;
		
		try{
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			StatusLine status = response.getStatusLine();
			if(status.getStatusCode() != HttpStatus.SC_OK){
				return null;
			}
			
			if(httpEntity != null){
				// A response without an entity leaves retXml null, the same result as an error.
				retXml = EntityUtils.toString(httpEntity);
			}
		}catch(Exception ex){
			log.info("query with exection:query url="+url);
			log.info("exception message:"+ex.getMessage());
			ex.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		return retXml;
	}
	
	
	/**
	 * Parses a fixed sample card reply and prints the success flag, without calling any remote
	 * interface.
	 */
	public static void main(String[] args)
	{
		String retXml ="<?xml version='1.0' encoding='UTF-8'?><card><is_success>Y</is_success><cardno>点卡卡号</cardno>" +
		"<price>点卡面值</price><endtime>点卡有效期</endtime><cardstatus>点卡状态</cardstatus><useno>充值帐号</useno><usetime>充值时间</usetime></card >";
		
		org.dom4j.Document document = null;
		CardQueryRet cardQueryRet = new CardQueryRet();
		try{
			document = DocumentHelper.parseText(retXml);
			org.dom4j.Element root = document.getRootElement();
			
			org.dom4j.Element result = root.element("card");
				String is_success = root.element("is_success").getText();
				if("Y".equals(is_success.trim())){
					System.out.println(is_success);
					cardQueryRet.setIsSuccess("Y");
				}else{
					System.out.println("here");
					cardQueryRet.setIsSuccess("N");
					cardQueryRet.setErrcode(result.elementText("errcode"));
				}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Converts yyyyMMddHHmmss text to yyyy-MM-dd HH:mm:ss; input that does not match returns null
	 * and the error is only logged.
	 */
	public static synchronized String getFormatTime(String oldTime){
		String newTime = null;
		try
		{
			Date date = sdf1.parse(oldTime);
			newTime = sdf2.format(date);
		}catch(ParseException e) {
			log.info("parse with exception,message:"+e.getMessage());
			e.printStackTrace();
		}
		
		return newTime;
	}
}
