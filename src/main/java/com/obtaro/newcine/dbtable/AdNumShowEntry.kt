/*
 * Maps one row of the ad_shownum table to an object through the Table and Column annotations, with
 * one Int property per column and one companion constant per column name. Each Column annotation
 * takes its name from a companion constant, so a column's stored name lives only in that string
 * and need not match the property name. Every property starts at 0. The class extends
 * BaseObservable, but none of its setters call notifyPropertyChanged, so bound views are not told
 * of changes through these setters.
 */
package com.obtaro.newcine.dbtable

import androidx.databinding.BaseObservable

import f0.a.a.c.c.Column
import f0.a.a.c.c.Table

/**
 * @desc ad_shownum表的实体类
 */
@Table(name = AdNumShowEntry.TABLE_NAME)
class AdNumShowEntry : BaseObservable() {
    /**
     * Like every column here, the key defaults to 0, so an entry that has never been given an id
     * carries 0.
     */
    @Column(name = ID)
    var id = 0

    /** 开机加载屏,微信,腾讯下标 */
    @Column(name = SPLASHWXNUM)
    var splashWxNum = 0
    @Column(name = SPLASHTDNUM)
    var splashTdNum = 0
    @Column(name = SPLASHMOBNUM)
    var splashMobNum = 0
    @Column(name = SPLASHTHIRDNUM)
    var splashThirdNum = 0
    /** 轮播广告微信、腾讯下标 */
    @Column(name = ROTATIONWXNUM)
    var rotationWxNum = 0
    @Column(name = ROTATIONTDNUM)
    var rotationTdNum = 0
    @Column(name = ROTATIONMOBNUM)
    var rotationMobNum = 0
    @Column(name = ROTATIONTHIRDNUM)
    var rotationThirdNum = 0
    /** bannner广告微信、腾讯下标*/
    @Column(name = BANNERWXNUM)
    var bannerWxNum = 0
    @Column(name = BANNERTDNUM)
    var bannerTdNum = 0
    /** 广告播放微信、腾讯下标*/
    @Column(name = PLAYWXNUM)
    var playWxNum = 0
    @Column(name = PLAYTDNUM)
    var playTdNum = 0
    @Column(name = PLAYMOBNUM)
    var playMobNum = 0
    @Column(name = PLAYTHIRDNUM)
    var playThirdNum = 0
    /** 播放广告下载微信、腾讯下标*/
    @Column(name = DOWNLOADWXNUM)
    var downloadWxNum = 0
    @Column(name = DOWNLOADTDNUM)
    var downloadTdNum = 0
    @Column(name = DOWNLOADMOBNUM)
    var downloadMobNum = 0
    @Column(name = DOWNLOADTHIRDNUM)
    var downloadThirdNum = 0
    /** 播放信息广告微信、腾讯下标*/
    @Column(name = PLAYWXINFO)
    var plaWxInfo = 0
    /**
     * The Wx and Td info properties and their columns are spelled with pla, while the Mob and
     * Third ones use play; each constant string matches its property's spelling.
     */
    @Column(name = PLAYTDINFO)
    var plaTdInfo = 0
    @Column(name = PLAYMOBINFO)
    var playMobInfo = 0
    @Column(name = PLAYTHIRDINFO)
    var playThirdInfo = 0
    /** 中间广告微信、腾讯下标*/
    @Column(name = PLAYWXCENTER)
    var playWxCenter = 0
    /**
     * The Wx and Td center properties are spelled play, but their columns are named by
     * PLAYWXCENTER and PLAYTDCENTER in the companion, so the stored name is not the same as the
     * property name.
     */
    @Column(name = PLAYTDCENTER)
    var playTdCenter = 0
    @Column(name = PLAYTHIRDCENTER)
    var playThirdCenter = 0
    /** 更新弹框广告微信下标*/
    @Column(name = UPDATEWXNUM)
    var updateWxNum = 0
    @Column(name = UPDATETDNUM)
    var updateTdNum = 0
    @Column(name = UPDATEADSETNUM)
    var updateAdSetNum = 0

    /**
     * The Index group has one field for each slot named in the counter groups above (splash,
     * rotation, play, download, play info, update and play center), kept apart from the per-name
     * counters.
     */
    @Column(name = SPLASHINDEX)
    var splashIndex = 0
    @Column(name = ROTATIONINDEX)
    var rotationIndex = 0
    @Column(name = PLAYINDEX)
    var playIndex = 0
    @Column(name = DOWNLOADINDEX)
    var downloadIndex = 0
    @Column(name = PLAYINFOINDEX)
    var playInfoIndex = 0
    @Column(name = UPDATEINDEX)
    var updateIndex = 0
    @Column(name = PLAYCENTERINDEX)
    var playCenterIndex = 0

    /** 搜索广告微信、腾讯、第三方*/
    @Column(name = SEARCHWXINFO)
    var searchWxInfo = 0
    @Column(name = SEARCHTDINFO)
    var searchTdInfo = 0
    @Column(name = SEARCHTHIRDINFO)
    var searchThirdInfo = 0
    /**
     * searchIndex belongs to the search group, separate from the Index block above, and takes its
     * column name from SEARCHINDEX.
     */
    @Column(name = SEARCHINDEX)
    var searchIndex = 0

    /**
     * 滚屏广告的广告角标
     */
    @Column(name = BANNERMOREINDEX)
    var bannerMoreIndex = 0
    /**
     * Only a Wx counter is paired with bannerMoreIndex, while the video pause slot below has both
     * a Wx and an oset counter.
     */
    @Column(name = WXBANNERMORE)
    var wxBannerMore = 0
    /**
     * 滚屏广告的视频暂停广告的广告角标
     */
    @Column(name = BANNERVIDEOPAUSEINDEX)
    var bannerVideoPauseIndex = 0
    @Column(name = WXBANNERVIDEOPAUSE)
    var wxBannerVideoPause = 0
    @Column(name = OSETVIDEOPAUSE)
    var osetVideoPause = 0

    /**
     * 滚屏广告的搜索广告的广告角标
     */
    @Column(name = SEARCHBANNERADINDEX)
    var searchBannerAdIndex = 0;
    @Column(name = WXSEARCHBANNERAD)
    var wxSearchBannerAd = 0;

    /**
     * 滚屏广告的榜单广告的广告角标
     */
    @Column(name = RANKBANNERADINDEX)
    var rankBannerAdIndex = 0;
    @Column(name = WXRANKBANNERAD)
    var wxRankBannerAd = 0;

    /**
     * 悬浮广告下标
     */
    @Column(name = FLOATVIEWADINDEX)
    var floatViewAdIndex = 0;
    @Column(name = WXFLOATVIEWAD)
    var wxFloatViewAd = 0;

    /**
     * 中插广告下标
     */
    @Column(name = INTERSTITIALHOMEINDEX)
    var interstitialHomeIndex = 0

    /**
     * 中插广告下标
     */
    @Column(name = INTERSTITIALHOMEINDEX3)
    @set:JvmName("setInterstitialhomeindex3")
    var interstitialHomeIndex3 = 0

    @Column(name = WXINTERSTITIALHOME3)
    var wxInterstitialHome3 = 0

    /**
     * Like interstitialHomeIndex3 above, this property has its JVM setter renamed, here to
     * setOpensetinterstitialhome3, while the getter keeps getOpenSetInterstitialHome3; Java
     * callers and name-based setter lookups must use the lowercase setter spelling.
     */
    @Column(name = OPENSETINTERSTITIALHOME3)
    var openSetInterstitialHome3 = 0
        @JvmName("setOpensetinterstitialhome3")
        set(openSetInterstitialHome3) {
            // Writes the value through the backing field with no range check or change notice, so
            // it behaves like a default setter.
            field = openSetInterstitialHome3
        }

    /**
     * 激励广告滚屏位置
     */
    @Column(name = CLINGREWARDADINDEX)
    var clingRewardAdIndex = 0
    @Column(name = WXCLINGREWARDAD)
    var wxClingRewardAd = 0
    /**
     * The cling reward slot pairs a Wx counter with an oset counter, the same pairing used for
     * video pause.
     */
    @Column(name = OSETCLINGREWARDAD)
    var osetClingRewardAd = 0

    /**
     * 激励广告位置
     */
    @Column(name = CSJREWARDAD)
    var csjRewardAd = 0

    /**
     * The reward and interstitial columns from here to the end of the properties have no matching
     * Index column in this class.
     */
    @Column(name = GDTREWARDAD)
    var gdtRewardAd = 0

    @Column(name = TDREWARDAD)
    var tdRewardAd = 0

    /**
     * 穿插型广告位置
     */
    @Column(name = CSJINTERSTITIALHOME)
    var csjInterstitialHome = 0

    /**
     * 穿插型广告位置
     */
    @Column(name = GDTINTERSTITIALHOME)
    var gdtInterstitialHome = 0

    /**
     * Builds the text by string concatenation from id and 22 of the counters, so a fresh entry
     * prints as AdNumShowEntry{id=0, splashWxNum=0, …, updateIndex=0}. splashMobNum,
     * playCenterIndex and the search, banner, reward and interstitial fields are among those left
     * out, so this output cannot be used to check them.
     */
    override fun toString(): String {
        // The closing '}' is a Char, and String plus turns it into its text, so the result ends in
        // a brace.
        return "AdNumShowEntry{" +
                "id=" + id +
                ", splashWxNum=" + splashWxNum +
                ", splashTdNum=" + splashTdNum +
                ", rotationWxNum=" + rotationWxNum +
                ", rotationTdNum=" + rotationTdNum +
                ", rotationThirdNum=" + rotationThirdNum +
                ", bannerWxNum=" + bannerWxNum +
                ", bannerTdNum=" + bannerTdNum +
                ", playWxNum=" + playWxNum +
                ", playTdNum=" + playTdNum +
                ", downloadWxNum=" + downloadWxNum +
                ", downloadTdNum=" + downloadTdNum +
                ", plaWxInfo=" + plaWxInfo +
                ", plaTdInfo=" + plaTdInfo +
                ", playThirdInfo=" + playThirdInfo +
                ", updateWxNum=" + updateWxNum +
                ", updateTdNum=" + updateTdNum +
                ", splashIndex=" + splashIndex +
                ", rotationIndex=" + rotationIndex +
                ", playIndex=" + playIndex +
                ", downloadIndex=" + downloadIndex +
                ", playInfoIndex=" + playInfoIndex +
                ", updateIndex=" + updateIndex +
                '}'
    }

    /**
     * The names are declared const val because annotation arguments must be compile-time
     * constants; that is what lets the Column annotations above refer to them.
     */
    companion object {
        /**
         * Read by the class-level Table annotation as the name of the mapped table.
         */
        const val TABLE_NAME = "ad_shownum"

        const val ID = "id"

        /**
         * Most constants hold exactly their property's name, so a column is found under that
         * spelling; the exceptions are further down.
         */
        const val SPLASHWXNUM = "splashWxNum"
        const val SPLASHTDNUM = "splashTdNum"
        const val SPLASHMOBNUM = "splashMobNum"
        const val SPLASHTHIRDNUM = "splashThirdNum"

        const val ROTATIONWXNUM = "rotationWxNum"
        const val ROTATIONTDNUM = "rotationTdNum"
        const val ROTATIONMOBNUM = "rotationMobNum"
        const val ROTATIONTHIRDNUM = "rotationThirdNum"

        const val BANNERWXNUM = "bannerWxNum"
        const val BANNERTDNUM = "bannerTdNum"

        const val PLAYWXNUM = "playWxNum"
        const val PLAYTDNUM = "playTdNum"
        const val PLAYMOBNUM = "playMobNum"
        const val PLAYTHIRDNUM = "playThirdNum"

        const val DOWNLOADWXNUM = "downloadWxNum"
        const val DOWNLOADTDNUM = "downloadTdNum"
        const val DOWNLOADMOBNUM = "downloadMobNum"
        const val DOWNLOADTHIRDNUM = "downloadThirdNum"

        const val PLAYWXINFO = "plaWxInfo"
        const val PLAYTDINFO = "plaTdInfo"
        const val PLAYMOBINFO = "playMobInfo"
        const val PLAYTHIRDINFO = "playThirdInfo"

        /**
         * These two strings keep the pla spelling while their properties are playWxCenter and
         * playTdCenter. Editing a string here points the property at a different column without
         * any change to the property.
         */
        const val PLAYWXCENTER = "plaWxCenter"
        const val PLAYTDCENTER = "plaTdCenter"
        const val PLAYTHIRDCENTER = "playThirdCenter"

        const val UPDATEWXNUM = "updateWxNum"
        const val UPDATETDNUM = "updateTdNum"
        const val UPDATEADSETNUM = "updateAdSetNum"

        /**
         * The Index constants are listed together here, matching the grouped Index properties,
         * while searchIndex is declared with the search group below.
         */
        const val SPLASHINDEX = "splashIndex"
        const val ROTATIONINDEX = "rotationIndex"
        const val PLAYINDEX = "playIndex"
        const val DOWNLOADINDEX = "downloadIndex"
        const val PLAYINFOINDEX = "playInfoIndex"
        const val UPDATEINDEX = "updateIndex"
        const val PLAYCENTERINDEX = "playCenterIndex"

        const val SEARCHWXINFO = "searchWxInfo"
        const val SEARCHTDINFO = "searchTdInfo"
        const val SEARCHTHIRDINFO = "searchThirdInfo"
        const val SEARCHINDEX = "searchIndex"

        /**
         * The constants from here on cover the scrolling, float, interstitial and reward slots;
         * each one is used by exactly one Column annotation above.
         */
        const val BANNERMOREINDEX = "bannerMoreIndex"
        const val WXBANNERMORE = "wxBannerMore"
        const val BANNERVIDEOPAUSEINDEX = "bannerVideoPauseIndex"
        const val WXBANNERVIDEOPAUSE = "wxBannerVideoPause"
        const val OSETVIDEOPAUSE = "osetVideoPause"
        const val SEARCHBANNERADINDEX = "searchBannerAdIndex"
        const val WXSEARCHBANNERAD = "wxSearchBannerAd"
        const val RANKBANNERADINDEX = "rankBannerAdIndex"
        const val WXRANKBANNERAD = "wxRankBannerAd"
        const val FLOATVIEWADINDEX = "floatViewAdIndex"
        const val WXFLOATVIEWAD = "wxFloatViewAd"
        const val WXINTERSTITIALHOME3 = "wxInterstitialHome3"
        const val INTERSTITIALHOMEINDEX = "interstitialHomeIndex"
        const val INTERSTITIALHOMEINDEX3 = "interstitialHomeIndex3"
        const val OPENSETINTERSTITIALHOME3 = "openSetInterstitialHome3"
        const val CLINGREWARDADINDEX = "clingRewardAdIndex"
        const val WXCLINGREWARDAD = "wxClingRewardAd"
        const val OSETCLINGREWARDAD = "osetClingRewardAd"
        /**
         * The csj, gdt and td reward and interstitial names close the list, and each holds the
         * same spelling as its property.
         */
        const val CSJREWARDAD = "csjRewardAd"
        const val GDTREWARDAD = "gdtRewardAd"
        const val TDREWARDAD = "tdRewardAd"
        const val CSJINTERSTITIALHOME = "csjInterstitialHome"
        const val GDTINTERSTITIALHOME = "gdtInterstitialHome"
    }
}
