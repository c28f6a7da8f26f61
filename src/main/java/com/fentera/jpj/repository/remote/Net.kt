/*
 * Declares the backend endpoints in Api and exposes each one as a Net method that creates the
 * Retrofit call and enqueues it with the caller's callback, returning at once. A single Net is
 * built lazily in the companion. Its OkHttp client adds the current user's token, its Gson
 * converts bodies and replies, and replies come back through App.instance's main-thread executor.
 * That setup reads App.instance, so the application object must exist before Net.instance is first
 * used. The token is read on each request, so logging in or out takes effect without rebuilding
 * Net.
 */
package com.fentera.jpj.repository.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.model.bean.FamilyPageData
import com.fentera.jpj.module.find.AppletConfigBean
import com.fentera.jpj.module.find.dynamic.DynamicBean
import com.fentera.jpj.module.find.dynamic.DynamicHeadBean
import com.fentera.jpj.module.find.dynamic.FollowTopicBean
import com.fentera.jpj.module.find.dynamic.detail.CommentDetailBean
import com.fentera.jpj.module.find.dynamic.detail.GetCommentBean
import com.fentera.jpj.module.find.dynamic.detail.ReportTypeBean
import com.fentera.jpj.module.find.dynamic.topicdetail.TopicDetailBean
import com.fentera.jpj.module.find.dynamic.topicsquare.RightBean
import com.fentera.jpj.module.find.dynamic.userhome.UserHomeBean
import com.fentera.jpj.module.genealogy.log.GenealogyLogItem
import com.fentera.jpj.module.home.find.FindArticle
import com.fentera.jpj.module.home.find.FindHomeData
import com.fentera.jpj.module.mine.UserListBean
import com.fentera.jpj.module.monument.MonumentBean
import com.fentera.jpj.module.monument.memorialhall.FameGivingGiftBean
import com.fentera.jpj.module.monument.memorialhall.HallOfFameBean
import com.fentera.jpj.module.monument.memorialhall.HallOfFameCommentBean
import com.fentera.jpj.module.monument.memorialhall.MemorialHallBean
import com.fentera.jpj.module.monument.memorialhall.MonumentGoodsBean
import com.fentera.jpj.module.monument.memorialhall.MonumentLogFamilyBean
import com.fentera.jpj.module.monument.memorialhall.ReplaceFameSceneRequetsBean
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.FamilyBean
import com.fentera.jpj.module.monument.memorialhall.recommend.CommentInfo
import com.fentera.jpj.module.monument.memorialhall.recommend.GiftItem
import com.fentera.jpj.module.monument.memorialhall.select_bg_and_music.MusicItem
import com.fentera.jpj.module.monument.memorialhall.select_bg_and_music.SelectBgItem
import com.fentera.jpj.module.user_list.FriendData
import com.fentera.jpj.repository.entity.*
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*
import java.io.File
import java.util.Date

/**
 * The app's backend. Each method sends one request and hands the reply to the callback that
 * CallbackHandler makes. Paths are "<area>/<method>" below the base URL; reads are GET with query
 * parameters, writes are POST with a JSON body (beans) or form fields (plain values).
 */
@JvmSuppressWildcards
class Net private constructor(private val api: Api) {

    /**
     * Retrofit turns this interface into a proxy. Each method's annotations give the HTTP verb and
     * a path relative to the base URL, and its return type tells the Gson converter what to parse
     * the reply into.
     */
    interface Api {
        // region account
        @FormUrlEncoded
        @POST("account/login")
        fun login(@Field("mobile") mobile: String?, @Field("email") email: String?, @Field("password") password: String?, @Field("areaCode") areaCode: String?): Call<ResultBean<LoginResult>>

        /**
         * A POST with neither body nor fields, so Retrofit sends an empty body; the token travels
         * only in this explicit header, which the interceptor then leaves untouched.
         */
        @POST("account/loginByToken")
        fun loginByToken(@Header("Authorization") authorization: String): Call<ResultBean<LoginResult>>

        /**
         * Retrofit leaves out any form field whose value is null, so a null areaCode is simply
         * missing from the request.
         */
        @FormUrlEncoded
        @POST("account/loginByCode")
        fun loginByCode(@Field("mobile") mobile: String?, @Field("code") code: String?, @Field("areaCode") areaCode: String?): Call<ResultBean<LoginResult>>

        /**
         * Any of the seven fields that is null is dropped; a phone registration with no thirdCode,
         * type or email sends only mobile, code, areaCode and password.
         */
        @FormUrlEncoded
        @POST("account/register")
        fun register(@Field("mobile") mobile: String?, @Field("code") code: String?, @Field("areaCode") areaCode: String?, @Field("password") password: String?, @Field("thirdCode") thirdCode: String?, @Field("type") type: Int?, @Field("email") email: String?): Call<ResultBean<LoginResult>>

        /**
         * authType is a non-null Int and is always sent; accessToken is dropped when null.
         */
        @FormUrlEncoded
        @POST("account/thirdPartyLogin")
        fun thirdPartyLogin(@Field("accessToken") accessToken: String?, @Field("authType") authType: Int): Call<ResultBean<LoginResult>>

        /**
         * Four nullable form fields, with areaCode first; a null one is omitted.
         */
        @FormUrlEncoded
        @POST("account/resetPassword")
        fun resetPassword(@Field("areaCode") areaCode: String?, @Field("code") code: String?, @Field("mobile") mobile: String?, @Field("password") password: String?): Call<ResultBean<Any>>

        /**
         * areaCode is a nullable Int here, while login, loginByCode and register send it as a
         * String.
         */
        @FormUrlEncoded
        @POST("account/sendSmsCode")
        fun sendSmsCode(@Field("areaCode") areaCode: Int?, @Field("mobile") mobile: String?): Call<ResultBean<Any>>

        /**
         * The same two fields as sendSmsCode, posted to a different path.
         */
        @FormUrlEncoded
        @POST("account/registerSmsCode")
        fun registerSmsCode(@Field("areaCode") areaCode: Int?, @Field("mobile") mobile: String?): Call<ResultBean<Any>>

        /**
         * A single field; with a null email the form goes out empty.
         */
        @FormUrlEncoded
        @POST("account/sendEmailCode")
        fun sendEmailCode(@Field("email") email: String?): Call<ResultBean<Any>>
        // endregion

        // region user
        @POST("user/updateUser")
        fun updateUser(@Body user: UserDaoBean): Call<ResultBean<UserDaoBean>>

        /**
         * As with updateUser, the whole bean is serialized by the Net Gson, so its Date and String
         * fields pass through the adapters registered there.
         */
        @POST("user/updateUserInfo")
        fun updateUserInfo(@Body user: UserDaoBean): Call<ResultBean<UserDaoBean>>

        /**
         * The reply data is declared nullable, so a successful reply can still carry no user.
         */
        @GET("user/getUserInfo")
        fun getUserInfo(): Call<ResultBean<UserDaoBean?>>

        /**
         * type and flag are both Ints, so swapping them still compiles; the wrapper passes them in
         * this order.
         */
        @FormUrlEncoded
        @POST("user/bindThirdAccount")
        fun bindThirdAccount(@Field("thirdToken") thirdToken: String?, @Field("type") type: Int, @Field("flag") flag: Int): Call<ResultBean<Any>>

        /**
         * number goes in the query string and is left out when null.
         */
        @GET("user/getUserByNumber")
        fun getUserByNumber(@Query("number") number: String?): Call<ResultBean<UserDaoBean>>

        /**
         * The FeedbackRequest bean becomes the JSON body.
         */
        @POST("user/sendFeedback")
        fun sendFeedback(@Body request: FeedbackRequest): Call<ResultBean<Any>>

        /**
         * Takes no parameters; the reply data is an AppVersion.
         */
        @GET("user/getAppVersion")
        fun getAppVersion(): Call<ResultBean<AppVersion>>
        // endregion

        // region file
        @Multipart
        @POST("file/uploadImage")
        fun uploadImage(@Query("type") type: UploadType?, @Query("guid") guid: String?, @Part file: MultipartBody.Part): Call<ResultBean<PictureResult>>

        /**
         * type goes in the query string even though the request is multipart, and the file is the
         * only part; unlike uploadImage, there is no guid.
         */
        @Multipart
        @POST("file/uploadVideo")
        fun uploadVideo(@Query("type") type: UploadType?, @Part file: MultipartBody.Part): Call<ResultBean<PictureResult>>
        // endregion

        // region genealogy
        @GET("genealogy/getGenealogyList")
        fun getGenealogyList(): Call<ResultBean<List<GenealogyDaoBean>>>

        /**
         * A null guid drops the parameter rather than sending an empty one.
         */
        @GET("genealogy/getGenealogy")
        fun getGenealogy(@Query("guid") guid: String?): Call<ResultBean<GenealogyDaoBean>>

        /**
         * getGenealogyDetailModel uses the same path, so a path change here needs the same change
         * there.
         */
        @GET("genealogy/getGenealogyDetail")
        fun getGenealogyDetail(@Query("guid") guid: String?): Call<ResultBean<GenealogyInfo>>

        /** The same reply as getGenealogyDetail, read for its display names. */
        @GET("genealogy/getGenealogyDetail")
        fun getGenealogyDetailModel(@Query("guid") guid: String?): Call<ResultBean<GenealogyDetailModel>>

        /**
         * The bean goes out as JSON, and the reply returns the same type, as with addGenealogy and
         * updateGenealogy.
         */
        @POST("genealogy/createGenealogy")
        fun createGenealogy(@Body genealogy: GenealogyDaoBean): Call<ResultBean<GenealogyDaoBean>>

        /**
         * Same body and reply types as createGenealogy, on its own path.
         */
        @POST("genealogy/addGenealogy")
        fun addGenealogy(@Body genealogy: GenealogyDaoBean): Call<ResultBean<GenealogyDaoBean>>

        /**
         * The full bean is sent as JSON, and the reply carries a GenealogyDaoBean.
         */
        @POST("genealogy/updateGenealogy")
        fun updateGenealogy(@Body genealogy: GenealogyDaoBean): Call<ResultBean<GenealogyDaoBean>>

        /**
         * The guid is the only form field.
         */
        @FormUrlEncoded
        @POST("genealogy/deleteGenealogy")
        fun deleteGenealogy(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * The same single guid field as deleteGenealogy, on its own path.
         */
        @FormUrlEncoded
        @POST("genealogy/quitGenealogy")
        fun quitGenealogy(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * collectGenealogy, dismissGenealogy and submitClaim all post a ClaimModel body, each to
         * its own path.
         */
        @POST("genealogy/collectGenealogy")
        fun collectGenealogy(@Body claim: ClaimModel): Call<ResultBean<Any>>

        /**
         * The reply data is typed Any.
         */
        @POST("genealogy/dismissGenealogy")
        fun dismissGenealogy(@Body claim: ClaimModel): Call<ResultBean<Any>>

        /**
         * Posts the guid as its only form field.
         */
        @FormUrlEncoded
        @POST("genealogy/setDefaultGenealogy")
        fun setDefaultGenealogy(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * Both guids are form fields; a null one is left out, not sent empty.
         */
        @FormUrlEncoded
        @POST("genealogy/setGenealogyCenterMember")
        fun setGenealogyCenterMember(@Field("genealogyGuid") genealogyGuid: String?, @Field("memberGuid") memberGuid: String?): Call<ResultBean<Any>>

        /**
         * The reply lists UserDaoBean items, the type the local users table stores.
         */
        @GET("genealogy/getUsers")
        fun getUsers(@Query("genealogyGuid") genealogyGuid: String?): Call<ResultBean<List<UserDaoBean>>>

        /**
         * The reply data is typed Any? and may be null on success.
         */
        @POST("genealogy/updateManagers")
        fun updateManagers(@Body request: ManagerUpdateRequest): Call<ResultBean<Any?>>

        /**
         * page is a non-null Int and always goes in the query string; genealogyGuid is dropped
         * when null.
         */
        @GET("genealogy/fetchGenealogyLogs")
        fun fetchGenealogyLogs(@Query("genealogyGuid") genealogyGuid: String?, @Query("page") page: Int): Call<ResultBean<PageModel<GenealogyLogItem>>>

        /**
         * A paged search; the reply wraps GenealogyDaoBean items in a PageModel.
         */
        @GET("genealogy/searchGenealogies")
        fun searchGenealogies(@Query("keyword") keyword: String?, @Query("page") page: Int): Call<ResultBean<PageModel<GenealogyDaoBean>>>

        /**
         * friend/addFriend posts the same AddRequestModel type.
         */
        @POST("genealogy/addRequest")
        fun addRequest(@Body request: AddRequestModel): Call<ResultBean<Any>>

        /**
         * Same ClaimModel body as collectGenealogy and dismissGenealogy.
         */
        @POST("genealogy/submitClaim")
        fun submitClaim(@Body claim: ClaimModel): Call<ResultBean<Any>>

        /**
         * A POST with no parameters, so Retrofit sends an empty request body.
         */
        @POST("genealogy/createInvite")
        fun createInvite(): Call<ResultBean<InviteEntity>>

        /**
         * Takes no parameters; the reply is a FamilyPageData.
         */
        @GET("genealogy/loadGenealogyApplies")
        fun loadGenealogyApplies(): Call<ResultBean<FamilyPageData>>
        // endregion

        // region member
        @GET("member/getMembers")
        fun getMembers(@Query("genealogyGuid") genealogyGuid: String?): Call<ResultBean<List<MemberDaoBean>>>

        /**
         * The body is a GenealogyDaoBean, while the reply carries a MemberDaoBean.
         */
        @POST("member/addMember")
        fun addMember(@Body body: GenealogyDaoBean): Call<ResultBean<MemberDaoBean>>

        /**
         * Mixes a JSON body with a query parameter: the member goes in the body and genealogyGuid
         * in the URL.
         */
        @POST("member/updateMember")
        fun updateMember(@Body member: MemberDaoBean, @Query("genealogyGuid") genealogyGuid: String?): Call<ResultBean<Any>>

        /**
         * Both guids are form fields, with genealogyGuid first.
         */
        @FormUrlEncoded
        @POST("member/deleteMember")
        fun deleteMember(@Field("genealogyGuid") genealogyGuid: String?, @Field("memberGuid") memberGuid: String?): Call<ResultBean<Any>>

        /**
         * Four nullable form fields; any null one is left out.
         */
        @FormUrlEncoded
        @POST("member/updateRelation")
        fun updateRelation(@Field("genealogyGuid") genealogyGuid: String?, @Field("typeCode") typeCode: String?, @Field("relKey") relKey: String?, @Field("memberGuid") memberGuid: String?): Call<ResultBean<Any>>
        // endregion

        // region friend
        @GET("friend/getFriends")
        fun getFriends(): Call<ResultBean<List<FriendData>>>

        /**
         * The reply pages UserDaoBean items, not the FriendData that getFriends returns.
         */
        @GET("friend/searchFriends")
        fun searchFriends(@Query("keyword") keyword: String?, @Query("page") page: Int): Call<ResultBean<PageModel<UserDaoBean>>>

        /**
         * Shares AddRequestModel with genealogy/addRequest.
         */
        @POST("friend/addFriend")
        fun addFriend(@Body request: AddRequestModel): Call<ResultBean<Any>>

        /**
         * Same reply type as getFriends.
         */
        @GET("friend/loadNewFriends")
        fun loadNewFriends(): Call<ResultBean<List<FriendData>>>

        /**
         * updateFriend and confirmFriend post the same FriendData type to different paths.
         */
        @POST("friend/updateFriend")
        fun updateFriend(@Body friend: FriendData): Call<ResultBean<Any>>

        /**
         * Same body type as updateFriend.
         */
        @POST("friend/confirmFriend")
        fun confirmFriend(@Body friend: FriendData): Call<ResultBean<Any>>

        /**
         * id is the only form field.
         */
        @FormUrlEncoded
        @POST("friend/deleteFriend")
        fun deleteFriend(@Field("id") id: String?): Call<ResultBean<Any>>

        /**
         * myId is sent explicitly as a form field next to account and remark.
         */
        @FormUrlEncoded
        @POST("friend/setRemark")
        fun setRemark(@Field("account") account: String?, @Field("remark") remark: String?, @Field("myId") myId: String?): Call<ResultBean<Any>>
        // endregion

        // region team
        @FormUrlEncoded
        @POST("team/joinTeam")
        fun joinTeam(@Field("teamId") teamId: String?): Call<ResultBean<Any>>

        /**
         * The whole request travels as one JSON body.
         */
        @POST("team/addGroupMembers")
        fun addGroupMembers(@Body request: GroupMemberAddRequestModel): Call<ResultBean<Any>>

        /**
         * Both values are nullable form fields.
         */
        @FormUrlEncoded
        @POST("team/deleteGroupMember")
        fun deleteGroupMember(@Field("teamId") teamId: String?, @Field("account") account: String?): Call<ResultBean<Any>>

        /**
         * userGuid goes in the form next to teamId.
         */
        @FormUrlEncoded
        @POST("team/deleteGroup")
        fun deleteGroup(@Field("teamId") teamId: String?, @Field("userGuid") userGuid: String?): Call<ResultBean<Any>>
        // endregion

        // region redpacket
        @GET("redpacket/getMineGold")
        fun getMineGold(): Call<ResultBean<MineGoldBean>>

        /**
         * Request and reply are both a RedPackageBean.
         */
        @POST("redpacket/sendRedPackage")
        fun sendRedPackage(@Body redPackage: RedPackageBean): Call<ResultBean<RedPackageBean>>

        /**
         * Both guids are query parameters; either one is dropped when null.
         */
        @GET("redpacket/getRedPackageDetail")
        fun getRedPackageDetail(@Query("guid") guid: String?, @Query("userGuid") userGuid: String?): Call<ResultBean<RedPackageBean>>

        /**
         * Takes only the packet guid, unlike getRedPackageDetail.
         */
        @GET("redpacket/getRedPackageLogDetail")
        fun getRedPackageLogDetail(@Query("guid") guid: String?): Call<ResultBean<RedPackageBean>>

        /**
         * Posts a RedPackageBean as JSON and gets one back.
         */
        @POST("redpacket/receiveRedPackage")
        fun receiveRedPackage(@Body redPackage: RedPackageBean): Call<ResultBean<RedPackageBean>>
        // endregion

        // region surname
        @GET("surname/getSurnameList")
        fun getSurnameList(): Call<ResultBean<List<SurnameItem>>>

        /**
         * keyword goes in the query string; the reply is a plain list, not paged.
         */
        @GET("surname/searchSurname")
        fun searchSurname(@Query("keyword") keyword: String?): Call<ResultBean<List<SurnameItem>>>
        // endregion

        // region memorial
        @GET("memorial/getMemorialHallList")
        fun getMemorialHallList(): Call<ResultBean<List<MemorialHallBean>>>

        /**
         * The reply data is a bare Int.
         */
        @GET("memorial/getRecommendSwitch")
        fun getRecommendSwitch(): Call<ResultBean<Int>>

        /**
         * page and pageSize are both Ints in that order, so swapping them still compiles.
         */
        @GET("memorial/getRecommendList")
        fun getRecommendList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Call<ResultBean<PageModel<FamilyBean>>>

        /**
         * page comes before guid, the order most paged memorial calls use.
         */
        @GET("memorial/getCelebrityList")
        fun getCelebrityList(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<FamilyBean>>>

        /**
         * frameType is sent as a String query parameter after page.
         */
        @GET("memorial/loadFramePage")
        fun loadFramePage(@Query("page") page: Int, @Query("frameType") frameType: String?): Call<ResultBean<PageModel<FamilyBean>>>

        /**
         * Same FamilyBean reply as loadDetail, from its own path.
         */
        @GET("memorial/loadCategoryDetail")
        fun loadCategoryDetail(@Query("guid") guid: String?): Call<ResultBean<FamilyBean>>

        /**
         * Returns one FamilyBean by guid.
         */
        @GET("memorial/loadDetail")
        fun loadDetail(@Query("guid") guid: String?): Call<ResultBean<FamilyBean>>

        /**
         * likeFamily and likeFame post the same HallOfFameBean type to different paths.
         */
        @POST("memorial/likeFamily")
        fun likeFamily(@Body like: HallOfFameBean): Call<ResultBean<Any>>

        /**
         * Same body type as likeFamily.
         */
        @POST("memorial/likeFame")
        fun likeFame(@Body like: HallOfFameBean): Call<ResultBean<Any>>

        /**
         * type is a non-null Int, so it is always in the query string.
         */
        @GET("memorial/getFamilyComments")
        fun getFamilyComments(@Query("page") page: Int, @Query("guid") guid: String?, @Query("type") type: Int): Call<ResultBean<PageModel<CommentInfo>>>

        /**
         * Has no type parameter, unlike getFamilyComments.
         */
        @GET("memorial/getFameComments")
        fun getFameComments(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<CommentInfo>>>

        /**
         * Posts a MonumentLogFamilyBean, the type sendFamilyGift also uses.
         */
        @POST("memorial/sendFamilyComment")
        fun sendFamilyComment(@Body comment: MonumentLogFamilyBean): Call<ResultBean<Any>>

        /**
         * Fame comments use their own body type, HallOfFameCommentBean.
         */
        @POST("memorial/sendFameComment")
        fun sendFameComment(@Body comment: HallOfFameCommentBean): Call<ResultBean<Any>>

        /**
         * A plain list reply, not paged.
         */
        @GET("memorial/getGiftList")
        fun getGiftList(@Query("guid") guid: String?): Call<ResultBean<List<GiftItem>>>

        /**
         * Same GiftItem list reply as getGiftList.
         */
        @GET("memorial/getFameGifts")
        fun getFameGifts(@Query("guid") guid: String?): Call<ResultBean<List<GiftItem>>>

        /**
         * Gift logs come back as CommentInfo pages, the type the comment calls use.
         */
        @GET("memorial/getGiftLogPage")
        fun getGiftLogPage(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<CommentInfo>>>

        /**
         * Takes no parameters, unlike getMemberMonumentGoods, which takes a member guid.
         */
        @GET("memorial/getMonumentGoods")
        fun getMonumentGoods(): Call<ResultBean<MonumentBean>>

        /**
         * memberGuid is dropped from the query when null.
         */
        @GET("memorial/getMemberMonumentGoods")
        fun getMemberMonumentGoods(@Query("memberGuid") memberGuid: String?): Call<ResultBean<MonumentBean>>

        /**
         * buyGoods, sendMonumentGift and sendMonumentComment all post a MonumentLogBean.
         */
        @POST("memorial/buyGoods")
        fun buyGoods(@Body log: MonumentLogBean): Call<ResultBean<Any>>

        /**
         * Posts a MonumentGoodsBean rather than a log bean.
         */
        @POST("memorial/buyGoodsForMember")
        fun buyGoodsForMember(@Body goods: MonumentGoodsBean): Call<ResultBean<Any>>

        /**
         * buyFameGift and sendFameGift share the FameGivingGiftBean body.
         */
        @POST("memorial/buyFameGift")
        fun buyFameGift(@Body gift: FameGivingGiftBean): Call<ResultBean<Any>>

        /**
         * Same body type as sendFamilyComment.
         */
        @POST("memorial/sendFamilyGift")
        fun sendFamilyGift(@Body gift: MonumentLogFamilyBean): Call<ResultBean<Any>>

        /**
         * Same body type as buyFameGift.
         */
        @POST("memorial/sendFameGift")
        fun sendFameGift(@Body gift: FameGivingGiftBean): Call<ResultBean<Any>>

        /**
         * Same MonumentLogBean body as buyGoods.
         */
        @POST("memorial/sendMonumentGift")
        fun sendMonumentGift(@Body log: MonumentLogBean): Call<ResultBean<Any>>

        /**
         * Same MonumentLogBean body as buyGoods and sendMonumentGift.
         */
        @POST("memorial/sendMonumentComment")
        fun sendMonumentComment(@Body log: MonumentLogBean): Call<ResultBean<Any>>

        /**
         * memberGuid comes before page here.
         */
        @GET("memorial/getMonumentLogs")
        fun getMonumentLogs(@Query("memberGuid") memberGuid: String?, @Query("page") page: Int): Call<ResultBean<PageModel<MonumentLogBean>>>

        /**
         * The reply is declared as a MutableList, so callers can modify it.
         */
        @GET("memorial/getSceneTypes")
        fun getSceneTypes(@Query("type") type: Int): Call<ResultBean<MutableList<MusicItem>>>

        /**
         * page comes before guid.
         */
        @GET("memorial/getSceneList")
        fun getSceneList(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<SelectBgItem>>>

        /**
         * The reply data is typed Any? and may be null.
         */
        @POST("memorial/replaceFameScene")
        fun replaceFameScene(@Body request: ReplaceFameSceneRequetsBean): Call<ResultBean<Any?>>
        // endregion

        // region find
        @GET("find/loadTopicBanners")
        fun loadTopicBanners(): Call<ResultBean<List<FindBean>>>

        /**
         * Takes no parameters; the reply is an AppletConfigBean.
         */
        @GET("find/loadAppletConfig")
        fun loadAppletConfig(): Call<ResultBean<AppletConfigBean>>

        /**
         * List elements are declared nullable, so a tab entry may be null.
         */
        @GET("find/loadTabs")
        fun loadTabs(): Call<ResultBean<List<FindTabBean?>>>

        /**
         * guid comes before page, the reverse of the dynamic calls that take page first.
         */
        @GET("find/requestFindArticleListByGuidChanll")
        fun requestFindArticleListByGuidChanll(@Query("guid") guid: String?, @Query("page") page: Int): Call<ResultBean<PageModel<FindArticle>>>

        /**
         * Takes no parameters and returns one FindHomeData.
         */
        @GET("find/findHome")
        fun findHome(): Call<ResultBean<FindHomeData>>

        /**
         * Returns one FindArticle by guid.
         */
        @GET("find/findDetail")
        fun findDetail(@Query("guid") guid: String?): Call<ResultBean<FindArticle>>

        /**
         * Takes only page.
         */
        @GET("find/getFindList")
        fun getFindList(@Query("page") page: Int): Call<ResultBean<PageModel<FindItemBean>>>

        /**
         * The reply data is a plain String, still parsed by the Gson converter.
         */
        @GET("find/getFindHeadConfig")
        fun getFindHeadConfig(): Call<ResultBean<String>>

        /**
         * Same FindBean list type as loadTopicBanners.
         */
        @GET("find/getFindBanner")
        fun getFindBanner(): Call<ResultBean<List<FindBean>>>
        // endregion

        // region dynamic
        @GET("dynamic/getDynamicHeads")
        fun getDynamicHeads(): Call<ResultBean<List<DynamicHeadBean>>>

        /**
         * page comes before contentType, and both are Ints.
         */
        @GET("dynamic/getDynamicList")
        fun getDynamicList(@Query("page") page: Int, @Query("contentType") contentType: Int): Call<ResultBean<PageModel<DynamicBean>>>

        /** The caller's own posts. */
        @GET("dynamic/getMyDynamicList")
        fun getMyDynamicList(@Query("page") page: Int): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * Takes only page.
         */
        @GET("dynamic/getFollowedDynamicList")
        fun getFollowedDynamicList(@Query("page") page: Int): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * page comes before userGuid.
         */
        @GET("dynamic/getUserDynamicList")
        fun getUserDynamicList(@Query("page") page: Int, @Query("userGuid") userGuid: String?): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * Here type comes before topicGuid and page, unlike most paged calls, and type and page
         * are both Ints.
         */
        @GET("dynamic/queryDynamicList")
        fun queryDynamicList(@Query("type") type: Int, @Query("topicGuid") topicGuid: String?, @Query("page") page: Int): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * page comes before keyword.
         */
        @GET("dynamic/searchDynamicList")
        fun searchDynamicList(@Query("page") page: Int, @Query("keyword") keyword: String?): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * Returns a single DynamicBean by guid.
         */
        @GET("dynamic/getDynamicDetail")
        fun getDynamicDetail(@Query("guid") guid: String?): Call<ResultBean<DynamicBean>>

        /**
         * The PublishRequest becomes the JSON body.
         */
        @POST("dynamic/publishPost")
        fun publishPost(@Body request: PublishRequest): Call<ResultBean<Any>>

        /**
         * guid is the only form field.
         */
        @FormUrlEncoded
        @POST("dynamic/deleteDynamic")
        fun deleteDynamic(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * Posts a LikeDynamicRequest as JSON.
         */
        @POST("dynamic/likeDynamic")
        fun likeDynamic(@Body request: LikeDynamicRequest): Call<ResultBean<Any>>

        /**
         * Sends only a guid form field, while report below takes a full ReportRequest body.
         */
        @FormUrlEncoded
        @POST("dynamic/reportDynamic")
        fun reportDynamic(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * page comes before guid; the items are GetCommentBean.
         */
        @GET("dynamic/getCommentList")
        fun getCommentList(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<GetCommentBean>>>

        /**
         * Posts a CommentRequest as JSON.
         */
        @POST("dynamic/sendComment")
        fun sendComment(@Body request: CommentRequest): Call<ResultBean<Any>>

        /**
         * likeComment and toggleCommentLike post the same LikeCommentRequest type to different
         * paths.
         */
        @POST("dynamic/likeComment")
        fun likeComment(@Body request: LikeCommentRequest): Call<ResultBean<Any>>

        /**
         * Posts a ReplyRequest as JSON.
         */
        @POST("dynamic/replyComment")
        fun replyComment(@Body request: ReplyRequest): Call<ResultBean<Any>>

        /**
         * commentGuid comes before page here.
         */
        @GET("dynamic/getCommentReplies")
        fun getCommentReplies(@Query("commentGuid") commentGuid: String?, @Query("page") page: Int): Call<ResultBean<PageModel<CommentDetailBean>>>

        /**
         * Same body type as likeComment.
         */
        @POST("dynamic/toggleCommentLike")
        fun toggleCommentLike(@Body request: LikeCommentRequest): Call<ResultBean<Any>>

        /**
         * Takes no parameters and returns a plain list of report types.
         */
        @GET("dynamic/getReportTypes")
        fun getReportTypes(): Call<ResultBean<List<ReportTypeBean>>>

        /**
         * Sends a full ReportRequest body, unlike reportDynamic's single guid field.
         */
        @POST("dynamic/report")
        fun report(@Body request: ReportRequest): Call<ResultBean<Any>>

        /**
         * Each query parameter is dropped when null, so a null keyword sends only parentGuid.
         */
        @GET("dynamic/getTopicList")
        fun getTopicList(@Query("parentGuid") parentGuid: String?, @Query("keyword") keyword: String?): Call<ResultBean<List<RightBean>>>

        /**
         * Returns the topic itself; getTopicDetailPage returns its posts.
         */
        @GET("dynamic/getTopicDetail")
        fun getTopicDetail(@Query("guid") guid: String?): Call<ResultBean<TopicDetailBean>>

        /** The posts of one topic, one page at a time. */
        @GET("dynamic/getTopicDetailPage")
        fun getTopicDetailPage(@Query("page") page: Int, @Query("guid") guid: String?): Call<ResultBean<PageModel<DynamicBean>>>

        /**
         * followTopic, followContent and follow all post a TopicFollowRequest.
         */
        @POST("dynamic/followTopic")
        fun followTopic(@Body request: TopicFollowRequest): Call<ResultBean<Any>>

        /**
         * Same TopicFollowRequest body as followTopic.
         */
        @POST("dynamic/followContent")
        fun followContent(@Body request: TopicFollowRequest): Call<ResultBean<Any>>

        /**
         * Unfollowing sends only a guid form field, not the request bean.
         */
        @FormUrlEncoded
        @POST("dynamic/unfollowTopic")
        fun unfollowTopic(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * Same single field as unfollowTopic.
         */
        @FormUrlEncoded
        @POST("dynamic/unfollowContent")
        fun unfollowContent(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * type is a non-null Int and is always sent.
         */
        @GET("dynamic/getFollowTopics")
        fun getFollowTopics(@Query("type") type: Int): Call<ResultBean<FollowTopicBean>>

        /**
         * Returns one UserHomeBean by guid.
         */
        @GET("dynamic/getUserHome")
        fun getUserHome(@Query("guid") guid: String?): Call<ResultBean<UserHomeBean>>

        /**
         * Same body type as followTopic.
         */
        @POST("dynamic/follow")
        fun follow(@Body request: TopicFollowRequest): Call<ResultBean<Any>>

        /**
         * unfollow and cancelFollow both send a single guid field to different paths.
         */
        @FormUrlEncoded
        @POST("dynamic/unfollow")
        fun unfollow(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * Same shape as unfollow.
         */
        @FormUrlEncoded
        @POST("dynamic/cancelFollow")
        fun cancelFollow(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * page comes before userGuid; the items are UserListBean.
         */
        @GET("dynamic/getFollowList")
        fun getFollowList(@Query("page") page: Int, @Query("userGuid") userGuid: String?): Call<ResultBean<PageModel<UserListBean>>>

        /**
         * Same parameters and reply type as getFollowList.
         */
        @GET("dynamic/getFansList")
        fun getFansList(@Query("page") page: Int, @Query("userGuid") userGuid: String?): Call<ResultBean<PageModel<UserListBean>>>

        /**
         * Its path is under message/ though it sits among the dynamic calls; type and page are
         * both Ints.
         */
        @GET("message/getMessageList")
        fun getMessageList(@Query("type") type: Int, @Query("page") page: Int): Call<ResultBean<PageModel<MessageBean>>>
        // endregion

        // region task
        @GET("task/getTaskList")
        fun getTaskList(): Call<ResultBean<List<TaskBean>?>>

        /**
         * A POST with no parameters, so Retrofit sends an empty body.
         */
        @POST("task/checkIn")
        fun checkIn(): Call<ResultBean<Any>>

        /**
         * Takes no parameters; the reply is a CheckInBean.
         */
        @GET("task/getCheckInInfo")
        fun getCheckInInfo(): Call<ResultBean<CheckInBean>>

        /**
         * code is the only form field.
         */
        @FormUrlEncoded
        @POST("task/finishTask")
        fun finishTask(@Field("code") code: String?): Call<ResultBean<Any>>
        // endregion

        // region wallet
        @GET("wallet/getWallet")
        fun getWallet(): Call<ResultBean<WalletBean>>

        /**
         * Takes no parameters; the reply is a CommissionInfo.
         */
        @GET("wallet/getCommissionSum")
        fun getCommissionSum(): Call<ResultBean<CommissionInfo>>

        /**
         * A plain list of CoinGoods.
         */
        @GET("wallet/getGoodsList")
        fun getGoodsList(): Call<ResultBean<List<CoinGoods>>>

        /**
         * Returns a single CoinGoods, the type getGoodsList lists.
         */
        @GET("wallet/getPurchaseItem")
        fun getPurchaseItem(): Call<ResultBean<CoinGoods>>

        /**
         * The reply carries a PayOrderModel, the same type as the request.
         */
        @POST("wallet/createPayOrder")
        fun createPayOrder(@Body order: PayOrderModel): Call<ResultBean<PayOrderModel>>

        /**
         * Same PayOrderModel body as createPayOrder, with an untyped reply.
         */
        @POST("wallet/payByCommission")
        fun payByCommission(@Body order: PayOrderModel): Call<ResultBean<Any>>

        /**
         * orderId is the only form field.
         */
        @FormUrlEncoded
        @POST("wallet/cancelOrder")
        fun cancelOrder(@Field("orderId") orderId: String?): Call<ResultBean<Any>>

        /**
         * Takes only page; the items are RecordItem.
         */
        @GET("wallet/integralLog")
        fun integralLog(@Query("page") page: Int): Call<ResultBean<PageModel<RecordItem>>>

        /**
         * Posts a TransIntegralModel as JSON.
         */
        @POST("wallet/transferIntegral")
        fun transferIntegral(@Body request: TransIntegralModel): Call<ResultBean<Any>>

        /**
         * Same RecordItem pages as integralLog.
         */
        @GET("wallet/getCommissionLog")
        fun getCommissionLog(@Query("page") page: Int): Call<ResultBean<PageModel<RecordItem>>>

        /**
         * Also returns RecordItem pages.
         */
        @GET("wallet/getPerformanceStatistics")
        fun getPerformanceStatistics(@Query("page") page: Int): Call<ResultBean<PageModel<RecordItem>>>

        /**
         * Returns the same InviteEntity type that createInvite does.
         */
        @GET("wallet/getInviteInfo")
        fun getInviteInfo(): Call<ResultBean<InviteEntity>>

        /**
         * Returns RecordItem pages, like the other wallet logs.
         */
        @GET("wallet/getInvitedLog")
        fun getInvitedLog(@Query("page") page: Int): Call<ResultBean<PageModel<RecordItem>>>

        /**
         * Takes no parameters; the reply is a TotalAmount.
         */
        @GET("wallet/requestTotalAmount")
        fun requestTotalAmount(): Call<ResultBean<TotalAmount>>

        /**
         * Takes no parameters; the reply is an EquityInfo.
         */
        @GET("wallet/requestEquityInfo")
        fun requestEquityInfo(): Call<ResultBean<EquityInfo>>

        /**
         * A plain list of EquityLogItem, not paged.
         */
        @GET("wallet/requestEquityList")
        fun requestEquityList(): Call<ResultBean<List<EquityLogItem>>>

        /**
         * Takes no parameters; the reply is an EquityDetail.
         */
        @GET("wallet/requestEquityDetail")
        fun requestEquityDetail(): Call<ResultBean<EquityDetail>>
        // endregion

        // region invoice
        @GET("invoice/invoiceInfo")
        fun invoiceInfo(@Query("type") type: String?): Call<ResultBean<InvoiceBean>>

        /**
         * Returns OrderBean pages, while getInvoiceOrders returns the same type as a plain list.
         */
        @GET("invoice/orderList")
        fun orderList(@Query("page") page: Int): Call<ResultBean<PageModel<OrderBean>>>

        /**
         * Takes no parameters, unlike invoiceInfo, which takes a type.
         */
        @GET("invoice/getInvoiceInfo")
        fun getInvoiceInfo(): Call<ResultBean<InvoiceBean>>

        /**
         * The reply data is typed Any? and may be null.
         */
        @POST("invoice/applyInvoice")
        fun applyInvoice(@Body invoice: InvoiceBean): Call<ResultBean<Any?>>

        /**
         * A plain list of InvoiceBean.
         */
        @GET("invoice/getInvoiceList")
        fun getInvoiceList(): Call<ResultBean<List<InvoiceBean>>>

        /**
         * setDefaultInvoice, addInvoice and editInvoice all post a whole InvoiceBean.
         */
        @POST("invoice/setDefaultInvoice")
        fun setDefaultInvoice(@Body invoice: InvoiceBean): Call<ResultBean<Any>>

        /**
         * guid is the only form field.
         */
        @FormUrlEncoded
        @POST("invoice/deleteInvoice")
        fun deleteInvoice(@Field("guid") guid: String?): Call<ResultBean<Any>>

        /**
         * Same InvoiceBean body as setDefaultInvoice.
         */
        @POST("invoice/addInvoice")
        fun addInvoice(@Body invoice: InvoiceBean): Call<ResultBean<Any>>

        /**
         * Same InvoiceBean body as addInvoice.
         */
        @POST("invoice/editInvoice")
        fun editInvoice(@Body invoice: InvoiceBean): Call<ResultBean<Any>>

        /**
         * Returns one InvoiceBean by guid.
         */
        @GET("invoice/getInvoiceDetail")
        fun getInvoiceDetail(@Query("guid") guid: String?): Call<ResultBean<InvoiceBean>>

        /**
         * Returns InvoiceBean pages.
         */
        @GET("invoice/getInvoiceHistory")
        fun getInvoiceHistory(@Query("page") page: Int): Call<ResultBean<PageModel<InvoiceBean>>>

        /**
         * Returns a plain OrderBean list for the given guid.
         */
        @GET("invoice/getInvoiceOrders")
        fun getInvoiceOrders(@Query("guid") guid: String?): Call<ResultBean<List<OrderBean>>>
        // endregion
    }

    // region account
    fun login(mobile: String?, email: String?, password: String?, areaCode: String?, callback: Callback<ResultBean<LoginResult>>) = api.login(mobile, email, password, areaCode).enqueue(callback)
    /** authorization is the whole header value, "Bearer <token>". */
    fun loginByToken(authorization: String, callback: Callback<ResultBean<LoginResult>>) = api.loginByToken(authorization).enqueue(callback)
    /**
     * Returns Unit as soon as the call is queued; the LoginResult arrives later on the callback.
     */
    fun loginByCode(mobile: String?, code: String?, areaCode: String?, callback: Callback<ResultBean<LoginResult>>) = api.loginByCode(mobile, code, areaCode).enqueue(callback)
    /**
     * Passes all seven values to Api.register in the same order.
     */
    fun register(mobile: String?, code: String?, areaCode: String?, password: String?, thirdCode: String?, type: Int?, email: String?, callback: Callback<ResultBean<LoginResult>>) = api.register(mobile, code, areaCode, password, thirdCode, type, email).enqueue(callback)
    /**
     * authType is required and always sent.
     */
    fun thirdPartyLogin(accessToken: String?, authType: Int, callback: Callback<ResultBean<LoginResult>>) = api.thirdPartyLogin(accessToken, authType).enqueue(callback)
    /**
     * Takes areaCode first, unlike login.
     */
    fun resetPassword(areaCode: String?, code: String?, mobile: String?, password: String?, callback: Callback<ResultBean<Any>>) = api.resetPassword(areaCode, code, mobile, password).enqueue(callback)
    /**
     * areaCode is an Int? here, not a String.
     */
    fun sendSmsCode(areaCode: Int?, mobile: String?, callback: Callback<ResultBean<Any>>) = api.sendSmsCode(areaCode, mobile).enqueue(callback)
    /**
     * Same arguments as sendSmsCode, sent to a different endpoint.
     */
    fun registerSmsCode(areaCode: Int?, mobile: String?, callback: Callback<ResultBean<Any>>) = api.registerSmsCode(areaCode, mobile).enqueue(callback)
    /**
     * Takes only the email.
     */
    fun sendEmailCode(email: String?, callback: Callback<ResultBean<Any>>) = api.sendEmailCode(email).enqueue(callback)
    // endregion

    // region user
    fun updateUser(user: UserDaoBean, callback: Callback<ResultBean<UserDaoBean>>) = api.updateUser(user).enqueue(callback)
    /**
     * Same bean and reply type as updateUser.
     */
    fun updateUserInfo(user: UserDaoBean, callback: Callback<ResultBean<UserDaoBean>>) = api.updateUserInfo(user).enqueue(callback)
    /**
     * The callback's data type is nullable.
     */
    fun getUserInfo(callback: Callback<ResultBean<UserDaoBean?>>) = api.getUserInfo().enqueue(callback)
    /**
     * type comes before flag, matching Api.bindThirdAccount.
     */
    fun bindThirdAccount(thirdToken: String?, type: Int, flag: Int, callback: Callback<ResultBean<Any>>) = api.bindThirdAccount(thirdToken, type, flag).enqueue(callback)
    /**
     * number is dropped from the query when null.
     */
    fun getUserByNumber(number: String?, callback: Callback<ResultBean<UserDaoBean>>) = api.getUserByNumber(number).enqueue(callback)
    /**
     * The request is sent as the JSON body.
     */
    fun sendFeedback(request: FeedbackRequest, callback: Callback<ResultBean<Any>>) = api.sendFeedback(request).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getAppVersion(callback: Callback<ResultBean<AppVersion>>) = api.getAppVersion().enqueue(callback)
    // endregion

    // region file
    /** guid is the object the picture belongs to (user, member, genealogy...). */
    fun uploadImage(type: UploadType?, file: File, guid: String?, callback: Callback<ResultBean<PictureResult>>) = api.uploadImage(type, guid, filePart(file)).enqueue(callback)
    /**
     * filePart wraps the file as the multipart part named file; OkHttp reads the file when it
     * writes the body, not here.
     */
    fun uploadVideo(type: UploadType?, file: File, callback: Callback<ResultBean<PictureResult>>) = api.uploadVideo(type, filePart(file)).enqueue(callback)
    // endregion

    // region genealogy
    fun getGenealogyList(callback: Callback<ResultBean<List<GenealogyDaoBean>>>) = api.getGenealogyList().enqueue(callback)
    /**
     * A null guid sends no guid parameter.
     */
    fun getGenealogy(guid: String?, callback: Callback<ResultBean<GenealogyDaoBean>>) = api.getGenealogy(guid).enqueue(callback)
    /**
     * Parses the reply as GenealogyInfo; the overload below reads the same path as
     * GenealogyDetailModel.
     */
    fun getGenealogyDetail(guid: String?, callback: Callback<ResultBean<GenealogyInfo>>) = api.getGenealogyDetail(guid).enqueue(callback)
    /**
     * Both getGenealogyDetail overloads erase to (String, Callback) on the JVM, so this one needs
     * its own JVM name; Kotlin picks the overload from the callback's type argument, and Java
     * calls getGenealogyDetailModel.
     */
    @JvmName("getGenealogyDetailModel")
    fun getGenealogyDetail(guid: String?, callback: Callback<ResultBean<GenealogyDetailModel>>) = api.getGenealogyDetailModel(guid).enqueue(callback)
    /**
     * The created genealogy comes back on the callback.
     */
    fun createGenealogy(genealogy: GenealogyDaoBean, callback: Callback<ResultBean<GenealogyDaoBean>>) = api.createGenealogy(genealogy).enqueue(callback)
    /**
     * Same types as createGenealogy.
     */
    fun addGenealogy(genealogy: GenealogyDaoBean, callback: Callback<ResultBean<GenealogyDaoBean>>) = api.addGenealogy(genealogy).enqueue(callback)
    /**
     * Sends the whole bean.
     */
    fun updateGenealogy(genealogy: GenealogyDaoBean, callback: Callback<ResultBean<GenealogyDaoBean>>) = api.updateGenealogy(genealogy).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun deleteGenealogy(guid: String?, callback: Callback<ResultBean<Any>>) = api.deleteGenealogy(guid).enqueue(callback)
    /**
     * Takes one guid, like deleteGenealogy.
     */
    fun quitGenealogy(guid: String?, callback: Callback<ResultBean<Any>>) = api.quitGenealogy(guid).enqueue(callback)
    /**
     * Takes a ClaimModel.
     */
    fun collectGenealogy(claim: ClaimModel, callback: Callback<ResultBean<Any>>) = api.collectGenealogy(claim).enqueue(callback)
    /**
     * Takes a ClaimModel, like collectGenealogy.
     */
    fun dismissGenealogy(claim: ClaimModel, callback: Callback<ResultBean<Any>>) = api.dismissGenealogy(claim).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun setDefaultGenealogy(guid: String?, callback: Callback<ResultBean<Any>>) = api.setDefaultGenealogy(guid).enqueue(callback)
    /**
     * genealogyGuid comes before memberGuid.
     */
    fun setGenealogyCenterMember(genealogyGuid: String?, memberGuid: String?, callback: Callback<ResultBean<Any>>) = api.setGenealogyCenterMember(genealogyGuid, memberGuid).enqueue(callback)
    /**
     * The callback receives UserDaoBean items.
     */
    fun getUsers(genealogyGuid: String?, callback: Callback<ResultBean<List<UserDaoBean>>>) = api.getUsers(genealogyGuid).enqueue(callback)
    /**
     * The callback's data type is Any?.
     */
    fun updateManagers(request: ManagerUpdateRequest, callback: Callback<ResultBean<Any?>>) = api.updateManagers(request).enqueue(callback)
    /**
     * genealogyGuid comes before page.
     */
    fun fetchGenealogyLogs(genealogyGuid: String?, page: Int, callback: Callback<ResultBean<PageModel<GenealogyLogItem>>>) = api.fetchGenealogyLogs(genealogyGuid, page).enqueue(callback)
    /**
     * keyword comes before page.
     */
    fun searchGenealogies(keyword: String?, page: Int, callback: Callback<ResultBean<PageModel<GenealogyDaoBean>>>) = api.searchGenealogies(keyword, page).enqueue(callback)
    /**
     * Takes an AddRequestModel.
     */
    fun addRequest(request: AddRequestModel, callback: Callback<ResultBean<Any>>) = api.addRequest(request).enqueue(callback)
    /**
     * Takes a ClaimModel.
     */
    fun submitClaim(claim: ClaimModel, callback: Callback<ResultBean<Any>>) = api.submitClaim(claim).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun createInvite(callback: Callback<ResultBean<InviteEntity>>) = api.createInvite().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun loadGenealogyApplies(callback: Callback<ResultBean<FamilyPageData>>) = api.loadGenealogyApplies().enqueue(callback)
    // endregion

    // region member
    fun getMembers(genealogyGuid: String?, callback: Callback<ResultBean<List<MemberDaoBean>>>) = api.getMembers(genealogyGuid).enqueue(callback)
    /**
     * The body is a GenealogyDaoBean, while the callback receives a MemberDaoBean.
     */
    fun addMember(body: GenealogyDaoBean, callback: Callback<ResultBean<MemberDaoBean>>) = api.addMember(body).enqueue(callback)
    /**
     * genealogyGuid is sent in the URL, the member in the body.
     */
    fun updateMember(member: MemberDaoBean, genealogyGuid: String?, callback: Callback<ResultBean<Any>>) = api.updateMember(member, genealogyGuid).enqueue(callback)
    /**
     * genealogyGuid comes before memberGuid.
     */
    fun deleteMember(genealogyGuid: String?, memberGuid: String?, callback: Callback<ResultBean<Any>>) = api.deleteMember(genealogyGuid, memberGuid).enqueue(callback)
    /**
     * Four strings in Api order: genealogyGuid, typeCode, relKey, memberGuid.
     */
    fun updateRelation(genealogyGuid: String?, typeCode: String?, relKey: String?, memberGuid: String?, callback: Callback<ResultBean<Any>>) = api.updateRelation(genealogyGuid, typeCode, relKey, memberGuid).enqueue(callback)
    // endregion

    // region friend
    fun getFriends(callback: Callback<ResultBean<List<FriendData>>>) = api.getFriends().enqueue(callback)
    /**
     * keyword comes before page.
     */
    fun searchFriends(keyword: String?, page: Int, callback: Callback<ResultBean<PageModel<UserDaoBean>>>) = api.searchFriends(keyword, page).enqueue(callback)
    /**
     * Takes an AddRequestModel.
     */
    fun addFriend(request: AddRequestModel, callback: Callback<ResultBean<Any>>) = api.addFriend(request).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun loadNewFriends(callback: Callback<ResultBean<List<FriendData>>>) = api.loadNewFriends().enqueue(callback)
    /**
     * Takes a FriendData.
     */
    fun updateFriend(friend: FriendData, callback: Callback<ResultBean<Any>>) = api.updateFriend(friend).enqueue(callback)
    /**
     * Takes a FriendData, like updateFriend.
     */
    fun confirmFriend(friend: FriendData, callback: Callback<ResultBean<Any>>) = api.confirmFriend(friend).enqueue(callback)
    /**
     * Takes one id.
     */
    fun deleteFriend(id: String?, callback: Callback<ResultBean<Any>>) = api.deleteFriend(id).enqueue(callback)
    /**
     * account, remark, then myId.
     */
    fun setRemark(account: String?, remark: String?, myId: String?, callback: Callback<ResultBean<Any>>) = api.setRemark(account, remark, myId).enqueue(callback)
    // endregion

    // region team
    fun joinTeam(teamId: String?, callback: Callback<ResultBean<Any>>) = api.joinTeam(teamId).enqueue(callback)
    /**
     * Takes one request body.
     */
    fun addGroupMembers(request: GroupMemberAddRequestModel, callback: Callback<ResultBean<Any>>) = api.addGroupMembers(request).enqueue(callback)
    /**
     * teamId comes before account.
     */
    fun deleteGroupMember(teamId: String?, account: String?, callback: Callback<ResultBean<Any>>) = api.deleteGroupMember(teamId, account).enqueue(callback)
    /**
     * teamId comes before userGuid.
     */
    fun deleteGroup(teamId: String?, userGuid: String?, callback: Callback<ResultBean<Any>>) = api.deleteGroup(teamId, userGuid).enqueue(callback)
    // endregion

    // region redpacket
    fun getMineGold(callback: Callback<ResultBean<MineGoldBean>>) = api.getMineGold().enqueue(callback)
    /**
     * The callback receives a RedPackageBean.
     */
    fun sendRedPackage(redPackage: RedPackageBean, callback: Callback<ResultBean<RedPackageBean>>) = api.sendRedPackage(redPackage).enqueue(callback)
    /**
     * guid comes before userGuid.
     */
    fun getRedPackageDetail(guid: String?, userGuid: String?, callback: Callback<ResultBean<RedPackageBean>>) = api.getRedPackageDetail(guid, userGuid).enqueue(callback)
    /**
     * Takes only the guid.
     */
    fun getRedPackageLogDetail(guid: String?, callback: Callback<ResultBean<RedPackageBean>>) = api.getRedPackageLogDetail(guid).enqueue(callback)
    /**
     * Takes a RedPackageBean.
     */
    fun receiveRedPackage(redPackage: RedPackageBean, callback: Callback<ResultBean<RedPackageBean>>) = api.receiveRedPackage(redPackage).enqueue(callback)
    // endregion

    // region surname
    fun getSurnameList(callback: Callback<ResultBean<List<SurnameItem>>>) = api.getSurnameList().enqueue(callback)
    /**
     * Takes a keyword.
     */
    fun searchSurname(keyword: String?, callback: Callback<ResultBean<List<SurnameItem>>>) = api.searchSurname(keyword).enqueue(callback)
    // endregion

    // region memorial
    fun getMemorialHallList(callback: Callback<ResultBean<List<MemorialHallBean>>>) = api.getMemorialHallList().enqueue(callback)
    /**
     * The callback receives an Int.
     */
    fun getRecommendSwitch(callback: Callback<ResultBean<Int>>) = api.getRecommendSwitch().enqueue(callback)
    /**
     * page comes before pageSize.
     */
    fun getRecommendList(page: Int, pageSize: Int, callback: Callback<ResultBean<PageModel<FamilyBean>>>) = api.getRecommendList(page, pageSize).enqueue(callback)
    /**
     * page comes before guid.
     */
    fun getCelebrityList(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<FamilyBean>>>) = api.getCelebrityList(page, guid).enqueue(callback)
    /**
     * page comes before frameType.
     */
    fun loadFramePage(page: Int, frameType: String?, callback: Callback<ResultBean<PageModel<FamilyBean>>>) = api.loadFramePage(page, frameType).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun loadCategoryDetail(guid: String?, callback: Callback<ResultBean<FamilyBean>>) = api.loadCategoryDetail(guid).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun loadDetail(guid: String?, callback: Callback<ResultBean<FamilyBean>>) = api.loadDetail(guid).enqueue(callback)
    /**
     * Takes a HallOfFameBean.
     */
    fun likeFamily(like: HallOfFameBean, callback: Callback<ResultBean<Any>>) = api.likeFamily(like).enqueue(callback)
    /**
     * Takes a HallOfFameBean.
     */
    fun likeFame(like: HallOfFameBean, callback: Callback<ResultBean<Any>>) = api.likeFame(like).enqueue(callback)
    /** type 0 lists the comments of a family hall, 1 its offered gifts. */
    fun getFamilyComments(page: Int, guid: String?, type: Int, callback: Callback<ResultBean<PageModel<CommentInfo>>>) = api.getFamilyComments(page, guid, type).enqueue(callback)
    /**
     * page comes before guid.
     */
    fun getFameComments(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<CommentInfo>>>) = api.getFameComments(page, guid).enqueue(callback)
    /**
     * Takes a MonumentLogFamilyBean.
     */
    fun sendFamilyComment(comment: MonumentLogFamilyBean, callback: Callback<ResultBean<Any>>) = api.sendFamilyComment(comment).enqueue(callback)
    /**
     * Takes a HallOfFameCommentBean.
     */
    fun sendFameComment(comment: HallOfFameCommentBean, callback: Callback<ResultBean<Any>>) = api.sendFameComment(comment).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getGiftList(guid: String?, callback: Callback<ResultBean<List<GiftItem>>>) = api.getGiftList(guid).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getFameGifts(guid: String?, callback: Callback<ResultBean<List<GiftItem>>>) = api.getFameGifts(guid).enqueue(callback)
    /**
     * page comes before guid.
     */
    fun getGiftLogPage(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<CommentInfo>>>) = api.getGiftLogPage(page, guid).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getMonumentGoods(callback: Callback<ResultBean<MonumentBean>>) = api.getMonumentGoods().enqueue(callback)
    /**
     * Takes one member guid.
     */
    fun getMemberMonumentGoods(memberGuid: String?, callback: Callback<ResultBean<MonumentBean>>) = api.getMemberMonumentGoods(memberGuid).enqueue(callback)
    /**
     * Takes a MonumentLogBean.
     */
    fun buyGoods(log: MonumentLogBean, callback: Callback<ResultBean<Any>>) = api.buyGoods(log).enqueue(callback)
    /**
     * Takes a MonumentGoodsBean.
     */
    fun buyGoodsForMember(goods: MonumentGoodsBean, callback: Callback<ResultBean<Any>>) = api.buyGoodsForMember(goods).enqueue(callback)
    /**
     * Takes a FameGivingGiftBean.
     */
    fun buyFameGift(gift: FameGivingGiftBean, callback: Callback<ResultBean<Any>>) = api.buyFameGift(gift).enqueue(callback)
    /**
     * Takes a MonumentLogFamilyBean.
     */
    fun sendFamilyGift(gift: MonumentLogFamilyBean, callback: Callback<ResultBean<Any>>) = api.sendFamilyGift(gift).enqueue(callback)
    /**
     * Takes a FameGivingGiftBean.
     */
    fun sendFameGift(gift: FameGivingGiftBean, callback: Callback<ResultBean<Any>>) = api.sendFameGift(gift).enqueue(callback)
    /**
     * Takes a MonumentLogBean.
     */
    fun sendMonumentGift(log: MonumentLogBean, callback: Callback<ResultBean<Any>>) = api.sendMonumentGift(log).enqueue(callback)
    /**
     * Takes a MonumentLogBean.
     */
    fun sendMonumentComment(log: MonumentLogBean, callback: Callback<ResultBean<Any>>) = api.sendMonumentComment(log).enqueue(callback)
    /**
     * memberGuid comes before page.
     */
    fun getMonumentLogs(memberGuid: String?, page: Int, callback: Callback<ResultBean<PageModel<MonumentLogBean>>>) = api.getMonumentLogs(memberGuid, page).enqueue(callback)
    /**
     * The callback receives a MutableList.
     */
    fun getSceneTypes(type: Int, callback: Callback<ResultBean<MutableList<MusicItem>>>) = api.getSceneTypes(type).enqueue(callback)
    /**
     * page comes before guid.
     */
    fun getSceneList(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<SelectBgItem>>>) = api.getSceneList(page, guid).enqueue(callback)
    /**
     * The callback's data type is Any?.
     */
    fun replaceFameScene(request: ReplaceFameSceneRequetsBean, callback: Callback<ResultBean<Any?>>) = api.replaceFameScene(request).enqueue(callback)
    // endregion

    // region find
    fun loadTopicBanners(callback: Callback<ResultBean<List<FindBean>>>) = api.loadTopicBanners().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun loadAppletConfig(callback: Callback<ResultBean<AppletConfigBean>>) = api.loadAppletConfig().enqueue(callback)
    /**
     * Callback items may be null.
     */
    fun loadTabs(callback: Callback<ResultBean<List<FindTabBean?>>>) = api.loadTabs().enqueue(callback)
    /**
     * guid comes before page.
     */
    fun requestFindArticleListByGuidChanll(guid: String?, page: Int, callback: Callback<ResultBean<PageModel<FindArticle>>>) = api.requestFindArticleListByGuidChanll(guid, page).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun findHome(callback: Callback<ResultBean<FindHomeData>>) = api.findHome().enqueue(callback)
    /**
     * Takes one guid.
     */
    fun findDetail(guid: String?, callback: Callback<ResultBean<FindArticle>>) = api.findDetail(guid).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getFindList(page: Int, callback: Callback<ResultBean<PageModel<FindItemBean>>>) = api.getFindList(page).enqueue(callback)
    /**
     * The callback receives a String.
     */
    fun getFindHeadConfig(callback: Callback<ResultBean<String>>) = api.getFindHeadConfig().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getFindBanner(callback: Callback<ResultBean<List<FindBean>>>) = api.getFindBanner().enqueue(callback)
    // endregion

    // region dynamic
    fun getDynamicHeads(callback: Callback<ResultBean<List<DynamicHeadBean>>>) = api.getDynamicHeads().enqueue(callback)
    /**
     * page comes before contentType.
     */
    fun getDynamicList(page: Int, contentType: Int, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.getDynamicList(page, contentType).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getMyDynamicList(page: Int, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.getMyDynamicList(page).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getFollowedDynamicList(page: Int, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.getFollowedDynamicList(page).enqueue(callback)
    /**
     * page comes before userGuid.
     */
    fun getUserDynamicList(page: Int, userGuid: String?, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.getUserDynamicList(page, userGuid).enqueue(callback)
    /** type 0 lists a topic's posts newest first, 1 hottest first. */
    fun queryDynamicList(type: Int, topicGuid: String?, page: Int, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.queryDynamicList(type, topicGuid, page).enqueue(callback)
    /**
     * page comes before keyword.
     */
    fun searchDynamicList(page: Int, keyword: String?, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.searchDynamicList(page, keyword).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getDynamicDetail(guid: String?, callback: Callback<ResultBean<DynamicBean>>) = api.getDynamicDetail(guid).enqueue(callback)
    /**
     * Takes a PublishRequest.
     */
    fun publishPost(request: PublishRequest, callback: Callback<ResultBean<Any>>) = api.publishPost(request).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun deleteDynamic(guid: String?, callback: Callback<ResultBean<Any>>) = api.deleteDynamic(guid).enqueue(callback)
    /**
     * Takes a LikeDynamicRequest.
     */
    fun likeDynamic(request: LikeDynamicRequest, callback: Callback<ResultBean<Any>>) = api.likeDynamic(request).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun reportDynamic(guid: String?, callback: Callback<ResultBean<Any>>) = api.reportDynamic(guid).enqueue(callback)
    /**
     * page comes before guid.
     */
    fun getCommentList(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<GetCommentBean>>>) = api.getCommentList(page, guid).enqueue(callback)
    /**
     * Takes a CommentRequest.
     */
    fun sendComment(request: CommentRequest, callback: Callback<ResultBean<Any>>) = api.sendComment(request).enqueue(callback)
    /**
     * Takes a LikeCommentRequest.
     */
    fun likeComment(request: LikeCommentRequest, callback: Callback<ResultBean<Any>>) = api.likeComment(request).enqueue(callback)
    /**
     * Takes a ReplyRequest.
     */
    fun replyComment(request: ReplyRequest, callback: Callback<ResultBean<Any>>) = api.replyComment(request).enqueue(callback)
    /**
     * commentGuid comes before page.
     */
    fun getCommentReplies(commentGuid: String?, page: Int, callback: Callback<ResultBean<PageModel<CommentDetailBean>>>) = api.getCommentReplies(commentGuid, page).enqueue(callback)
    /**
     * Takes a LikeCommentRequest.
     */
    fun toggleCommentLike(request: LikeCommentRequest, callback: Callback<ResultBean<Any>>) = api.toggleCommentLike(request).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getReportTypes(callback: Callback<ResultBean<List<ReportTypeBean>>>) = api.getReportTypes().enqueue(callback)
    /**
     * Takes a ReportRequest.
     */
    fun report(request: ReportRequest, callback: Callback<ResultBean<Any>>) = api.report(request).enqueue(callback)
    /** A null parentGuid lists the top-level topics. */
    fun getTopicList(parentGuid: String?, keyword: String?, callback: Callback<ResultBean<List<RightBean>>>) = api.getTopicList(parentGuid, keyword).enqueue(callback)
    /**
     * Returns the topic; the overload below returns its posts.
     */
    fun getTopicDetail(guid: String?, callback: Callback<ResultBean<TopicDetailBean>>) = api.getTopicDetail(guid).enqueue(callback)
    /**
     * An overload by argument count, so no JVM name is needed; it calls getTopicDetailPage.
     */
    fun getTopicDetail(page: Int, guid: String?, callback: Callback<ResultBean<PageModel<DynamicBean>>>) = api.getTopicDetailPage(page, guid).enqueue(callback)
    /**
     * Takes a TopicFollowRequest.
     */
    fun followTopic(request: TopicFollowRequest, callback: Callback<ResultBean<Any>>) = api.followTopic(request).enqueue(callback)
    /**
     * Takes a TopicFollowRequest.
     */
    fun followContent(request: TopicFollowRequest, callback: Callback<ResultBean<Any>>) = api.followContent(request).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun unfollowTopic(guid: String?, callback: Callback<ResultBean<Any>>) = api.unfollowTopic(guid).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun unfollowContent(guid: String?, callback: Callback<ResultBean<Any>>) = api.unfollowContent(guid).enqueue(callback)
    /**
     * Takes one Int type.
     */
    fun getFollowTopics(type: Int, callback: Callback<ResultBean<FollowTopicBean>>) = api.getFollowTopics(type).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getUserHome(guid: String?, callback: Callback<ResultBean<UserHomeBean>>) = api.getUserHome(guid).enqueue(callback)
    /**
     * Takes a TopicFollowRequest.
     */
    fun follow(request: TopicFollowRequest, callback: Callback<ResultBean<Any>>) = api.follow(request).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun unfollow(guid: String?, callback: Callback<ResultBean<Any>>) = api.unfollow(guid).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun cancelFollow(guid: String?, callback: Callback<ResultBean<Any>>) = api.cancelFollow(guid).enqueue(callback)
    /**
     * page comes before userGuid.
     */
    fun getFollowList(page: Int, userGuid: String?, callback: Callback<ResultBean<PageModel<UserListBean>>>) = api.getFollowList(page, userGuid).enqueue(callback)
    /**
     * page comes before userGuid.
     */
    fun getFansList(page: Int, userGuid: String?, callback: Callback<ResultBean<PageModel<UserListBean>>>) = api.getFansList(page, userGuid).enqueue(callback)
    /**
     * type comes before page, both Ints.
     */
    fun getMessageList(type: Int, page: Int, callback: Callback<ResultBean<PageModel<MessageBean>>>) = api.getMessageList(type, page).enqueue(callback)
    // endregion

    // region task
    fun getTaskList(callback: Callback<ResultBean<List<TaskBean>?>>) = api.getTaskList().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun checkIn(callback: Callback<ResultBean<Any>>) = api.checkIn().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getCheckInInfo(callback: Callback<ResultBean<CheckInBean>>) = api.getCheckInInfo().enqueue(callback)
    /**
     * Takes one code.
     */
    fun finishTask(code: String?, callback: Callback<ResultBean<Any>>) = api.finishTask(code).enqueue(callback)
    // endregion

    // region wallet
    fun getWallet(callback: Callback<ResultBean<WalletBean>>) = api.getWallet().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getCommissionSum(callback: Callback<ResultBean<CommissionInfo>>) = api.getCommissionSum().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getGoodsList(callback: Callback<ResultBean<List<CoinGoods>>>) = api.getGoodsList().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getPurchaseItem(callback: Callback<ResultBean<CoinGoods>>) = api.getPurchaseItem().enqueue(callback)
    /**
     * Takes a PayOrderModel.
     */
    fun createPayOrder(order: PayOrderModel, callback: Callback<ResultBean<PayOrderModel>>) = api.createPayOrder(order).enqueue(callback)
    /**
     * Takes a PayOrderModel.
     */
    fun payByCommission(order: PayOrderModel, callback: Callback<ResultBean<Any>>) = api.payByCommission(order).enqueue(callback)
    /**
     * Takes one orderId.
     */
    fun cancelOrder(orderId: String?, callback: Callback<ResultBean<Any>>) = api.cancelOrder(orderId).enqueue(callback)
    /**
     * Takes only page.
     */
    fun integralLog(page: Int, callback: Callback<ResultBean<PageModel<RecordItem>>>) = api.integralLog(page).enqueue(callback)
    /**
     * Takes a TransIntegralModel.
     */
    fun transferIntegral(request: TransIntegralModel, callback: Callback<ResultBean<Any>>) = api.transferIntegral(request).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getCommissionLog(page: Int, callback: Callback<ResultBean<PageModel<RecordItem>>>) = api.getCommissionLog(page).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getPerformanceStatistics(page: Int, callback: Callback<ResultBean<PageModel<RecordItem>>>) = api.getPerformanceStatistics(page).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getInviteInfo(callback: Callback<ResultBean<InviteEntity>>) = api.getInviteInfo().enqueue(callback)
    /**
     * Takes only page.
     */
    fun getInvitedLog(page: Int, callback: Callback<ResultBean<PageModel<RecordItem>>>) = api.getInvitedLog(page).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun requestTotalAmount(callback: Callback<ResultBean<TotalAmount>>) = api.requestTotalAmount().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun requestEquityInfo(callback: Callback<ResultBean<EquityInfo>>) = api.requestEquityInfo().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun requestEquityList(callback: Callback<ResultBean<List<EquityLogItem>>>) = api.requestEquityList().enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun requestEquityDetail(callback: Callback<ResultBean<EquityDetail>>) = api.requestEquityDetail().enqueue(callback)
    // endregion

    // region invoice
    fun invoiceInfo(type: String?, callback: Callback<ResultBean<InvoiceBean>>) = api.invoiceInfo(type).enqueue(callback)
    /**
     * Takes only page.
     */
    fun orderList(page: Int, callback: Callback<ResultBean<PageModel<OrderBean>>>) = api.orderList(page).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getInvoiceInfo(callback: Callback<ResultBean<InvoiceBean>>) = api.getInvoiceInfo().enqueue(callback)
    /**
     * The callback's data type is Any?.
     */
    fun applyInvoice(invoice: InvoiceBean, callback: Callback<ResultBean<Any?>>) = api.applyInvoice(invoice).enqueue(callback)
    /**
     * Takes only the callback.
     */
    fun getInvoiceList(callback: Callback<ResultBean<List<InvoiceBean>>>) = api.getInvoiceList().enqueue(callback)
    /**
     * Takes an InvoiceBean.
     */
    fun setDefaultInvoice(invoice: InvoiceBean, callback: Callback<ResultBean<Any>>) = api.setDefaultInvoice(invoice).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun deleteInvoice(guid: String?, callback: Callback<ResultBean<Any>>) = api.deleteInvoice(guid).enqueue(callback)
    /**
     * Takes an InvoiceBean.
     */
    fun addInvoice(invoice: InvoiceBean, callback: Callback<ResultBean<Any>>) = api.addInvoice(invoice).enqueue(callback)
    /**
     * Takes an InvoiceBean.
     */
    fun editInvoice(invoice: InvoiceBean, callback: Callback<ResultBean<Any>>) = api.editInvoice(invoice).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getInvoiceDetail(guid: String?, callback: Callback<ResultBean<InvoiceBean>>) = api.getInvoiceDetail(guid).enqueue(callback)
    /**
     * Takes only page.
     */
    fun getInvoiceHistory(page: Int, callback: Callback<ResultBean<PageModel<InvoiceBean>>>) = api.getInvoiceHistory(page).enqueue(callback)
    /**
     * Takes one guid.
     */
    fun getInvoiceOrders(guid: String?, callback: Callback<ResultBean<List<OrderBean>>>) = api.getInvoiceOrders(guid).enqueue(callback)
    // endregion

    private fun filePart(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))

    /**
     * Holds the process-wide Gson and the lazily built Net.
     */
    companion object {
        // Used when the jpj.api system property is unset; Retrofit requires a base URL that ends
        // in a slash, as this one does.
        const val DEFAULT_BASE_URL = "https://api.example/gateway/"

        /** How dates and strings cross the wire to and from the backend. */
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapter(Date::class.java, DateSerializer())
            .registerTypeAdapter(String::class.java, StringSerializer())
            .create()

        // @JvmStatic lets Java read this through a static getter; lazy builds the client stack on
        // first access and only once, since Kotlin's default lazy mode is synchronized.
        @JvmStatic
        val instance: Net by lazy {
            // A logged-in user's token goes on every request that has no Authorization header of
            // its own (loginByToken brings its own).
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    // Read on each request, so the header follows whoever is logged in when the
                    // call is sent, not when Net was built; with no user, or a null authenticate,
                    // the request goes out unchanged.
                    val token = App.instance.currentUser()?.authenticate
                    // An Authorization header already on the request wins, which keeps
                    // loginByToken's explicit token from being replaced.
                    chain.proceed(
                        if (token == null || request.header("Authorization") != null) request
                        else request.newBuilder().header("Authorization", "Bearer $token").build()
                    )
                }
                .build()
            // The system property is read only once, when the instance is built; paths in Api have
            // no leading slash, so each is appended under the base's last path segment.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("jpj.api") ?: DEFAULT_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Answers reach the callbacks on the main thread, where they update the screens.
                .callbackExecutor(App.instance.executors.mainThread)
                .build()
            // retrofit.create builds the Api proxy, and this is the one place the private
            // constructor is called.
            Net(retrofit.create(Api::class.java))
        }
    }
}
