/*
 * Builds URL strings for bank-card payment, recharge and risk pages; it sends nothing itself.
 * Arguments are concatenated as given, so getRecharge("s1", "100") yields GETURL +
 * "Index/index?JDT_SID=s1&pay_money=100".
 */
package com.welnevio.app.net;

import com.welnevio.app.common.Config;

public class BankCardNet  {
    private static BankCardNet instance;
    String GETURL = Config.HTTP_BANK;
    /**
     * Read from the system property once, when the single instance is created, with the fixed
     * default shown as fallback.
     */
    String RISKURL = System.getProperty("welnevio.http_risk", "https://www.app.example/");

    public static synchronized BankCardNet getInstance() {
        if(instance==null){
            instance=new BankCardNet();
        }
        return instance;
    }

    public String getBank(String sid,String userBankId,String payMoney) {
        return GETURL + "Index/index?" + "JDT_SID=" + sid + "&user_bank_id=" + userBankId + "&pay_money=" + payMoney;
    }

    public String getRecharge(String sid,String payMoney) {
        return GETURL + "Index/index?" + "JDT_SID=" + sid + "&pay_money=" + payMoney;
    }
    /**
     * The risk pages use their own host (RISKURL), not Config.HTTP_BANK.
     */
    public String getRiskUrl(String sid) {
        return RISKURL + "appstatichtml/risk.html?JDT_SID=" + sid;
    }
    public String getRiskResultUrl(String sid,String risk) {
        return RISKURL + "appstatichtml/risked.html?JDT_SID=" + sid+ "&risk=" +risk;
    }
}
