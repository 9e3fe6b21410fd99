/*
 * Runs the library's three calls once from the command line. It checks payment by pay id, card
 * number and amount, queries the card by its number and queries the payment by order id, then
 * prints every returned field. A null from either query prints as "null" rather than failing.
 */
import com.cyvolio.cardpay.check.CardPayCheck;
import com.cyvolio.cardpay.check.CardPayRet;
import com.cyvolio.cardpay.check.CardQueryRet;

/** A caller of the library. Arguments: payid cardno orderamt orderid. */
public class Example {
	public static void main(String[] args) {
		// A non-numeric third argument makes Double.parseDouble throw NumberFormatException before
		// anything is printed.
		System.out.println("check: " + CardPayCheck.check(args[0], args[1], Double.parseDouble(args[2])).getStatus());
		CardQueryRet card = CardPayCheck.queryCard(args[1]);
		System.out.println(card == null ? "queryCard: null" : "queryCard: " + card.getIsSuccess() + " cardno=" + card.getCardno()
				+ " price=" + card.getPrice() + " endtime=" + card.getEndtime() + " cardstatus=" + card.getCardstatus()
				+ " useno=" + card.getUserno() + " usetime=" + card.getUsetime() + " errcode=" + card.getErrcode());
		CardPayRet pay = CardPayCheck.queryPay(args[3]);
		System.out.println(pay == null ? "queryPay: null" : "queryPay: " + pay.getIsSuccess() + " cardno=" + pay.getCardno()
				+ " orderid=" + pay.getOrderId() + " orderamt=" + pay.getOrderAmt() + " fareamt=" + pay.getFareamt()
				+ " cardpayid=" + pay.getCardpayId() + " cardpaytime=" + pay.getCardpayTime()
				+ " payresult=" + pay.getPayresult() + " errcode=" + pay.getErrcode());
	}
}
