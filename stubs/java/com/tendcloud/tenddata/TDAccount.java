// Stand-in for the TalkingData SDK's TDAccount (com.tendcloud.tenddata), which no registry serves:
// only the account types this app passes.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        ANONYMOUS, QQ, SINA_WEIBO, WEIXIN
    }
}
