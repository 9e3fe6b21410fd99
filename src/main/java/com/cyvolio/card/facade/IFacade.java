package com.cyvolio.card.facade;

import com.cyvolio.card.vo.Cardpayed;

/**
 * 点卡数据访问
 */
public interface IFacade {

	IFacade INSTANCE = new JdbcFacade();

	/**按 tradesn 查点卡支付流水，没有时返回 null*/
	Cardpayed findCardpayed(Cardpayed query) throws Exception;
}
