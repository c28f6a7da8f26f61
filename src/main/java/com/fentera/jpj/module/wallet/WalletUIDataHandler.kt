/*
 * Wraps the wallet and equity network requests. Each public method builds a typed callback and
 * wraps it with CallbackHandler.createCallback before passing it to a Net.instance request.
 * loadWalletData is built on loadWallet and reshapes its WalletBean into a WalletInfo. Each nested
 * callback runs the base success first. It then calls the caller's lambda only when both the
 * result and its data are non-null, so a response without data never reaches the caller.
 */
package com.fentera.jpj.module.wallet

import android.app.Activity

import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

import com.fentera.jpj.repository.entity.EquityDetail
import com.fentera.jpj.repository.entity.EquityInfo
import com.fentera.jpj.repository.entity.EquityLogItem
import com.fentera.jpj.repository.entity.TotalAmount
import com.fentera.jpj.repository.entity.WalletBean
import com.fentera.jpj.repository.entity.WalletInfo

/**
 * Every request goes through CallbackHandler.createCallback, and the caller's lambda only receives the
 * unwrapped data field.
 */
object WalletUIDataHandler {

    /**
     * 钱包余额：孝心值（integral）和佣金（commission，分）
     */
    fun loadWallet(callback: (wallet: WalletBean) -> Unit) {
        // Each call sends a new getWallet request, and nothing is cached, so every screen that
        // calls this triggers its own network round trip.
        Net.instance.getWallet(CallbackHandler.createCallback(WalletCallback(callback)))
    }

    /**
     * 钱包页的数据：孝心值账户、佣金账户和孝心值总额，由钱包余额组成
     */
    fun loadWalletData(callback: (info: WalletInfo) -> Unit) {
        // This method sends no request of its own. Its lambda runs only after loadWallet delivers
        // a non-null WalletBean.
        loadWallet {
            // The commission account pairs income with expense and invitedCount with equityValue.
            // The coin account pairs integral income with expense and carries checkInDays in
            // centerNum. walletAmount.total repeats integral, so it always equals coin.totalMoney.
            callback.invoke(WalletInfo(
                commission = WalletInfo.Account(totalMoney = it.commission, leftMoney = it.commissionIncome,
                    rightMoney = it.commissionExpense, leftNum = it.invitedCount, rightNum = it.equityValue),
                coin = WalletInfo.Account(totalMoney = it.integral, leftMoney = it.integralIncome,
                    rightMoney = it.integralExpense, centerNum = it.checkInDays),
                walletAmount = WalletInfo.Amount(total = it.integral)
            ))
        }
    }

    fun getTotalAmount(callback: (amount: Long) -> Unit) {
        // TotalAmountCallback unwraps the response down to its totalAmount Long, so callers never
        // see the TotalAmount object.
        Net.instance.requestTotalAmount(CallbackHandler.createCallback(TotalAmountCallback(callback)))
    }


    /**
     * 获取分红权
     *
     */
    fun getEquityInfo(activity: Activity, callback: (info: EquityInfo) -> Unit) {
        // This is the only request here that hands createCallback an activity, and the only one
        // whose callback is built with isShowWait = true.
        Net.instance.requestEquityInfo(
            CallbackHandler.createCallback(EquityInfoCallback(callback), activity = activity)
        )
    }


    /**
     * 获取分红权列表
     *
     */
    fun getEquityList(callback: (info: List<EquityLogItem>) -> Unit) {
        Net.instance.requestEquityList(
            CallbackHandler.createCallback(EquityListCallback(callback))
        )
    }


    /**
     * 获取分红权详情
     */
    fun getEquityDetail(callback: (info: EquityDetail) -> Unit) {
        Net.instance
            .requestEquityDetail(CallbackHandler.createCallback(EquityDetailCallback(callback)))
    }


    internal class WalletCallback(private val callback: (wallet: WalletBean) -> Unit) : DataCallbackImp<ResultBean<WalletBean>>() {
        override fun success(result: ResultBean<WalletBean>?) {
            // The base success runs before the data check, so its handling happens even when data
            // is null.
            super.success(result)
            // Inside run, this is the non-null data, which is passed to the lambda unchanged.
            result?.data?.run {
                callback.invoke(this)
            }
        }
    }

    internal class TotalAmountCallback(private val callback: (amount: Long) -> Unit) : DataCallbackImp<ResultBean<TotalAmount>>() {
        override fun success(result: ResultBean<TotalAmount>?) {
            super.success(result)
            result?.data?.run {
                // Inside run, totalAmount is read from the TotalAmount data object.
                callback.invoke(totalAmount)
            }
        }
    }

    /**
     * isShowWait = true is set only for this callback; every other callback uses the base default.
     */
    internal class EquityInfoCallback(private val callback: (info: EquityInfo) -> Unit) : DataCallbackImp<ResultBean<EquityInfo>>(isShowWait = true) {
        override fun success(result: ResultBean<EquityInfo>?) {
            super.success(result)
            result?.data?.run {
                callback.invoke(this)
            }
        }
    }


    internal class EquityListCallback(private val callback: (info: List<EquityLogItem>) -> Unit) : DataCallbackImp<ResultBean<List<EquityLogItem>>>() {
        override fun success(result: ResultBean<List<EquityLogItem>>?) {
            super.success(result)
            result?.data?.run {
                callback.invoke(this)
            }
        }
    }




    internal class EquityDetailCallback(private val callback: (info: EquityDetail) -> Unit) : DataCallbackImp<ResultBean<EquityDetail>>() {
        override fun success(result: ResultBean<EquityDetail>?) {
            super.success(result)
            result?.data?.run {
                callback.invoke(this)
            }
        }
    }
}
