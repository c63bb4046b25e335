/*
 * Shows a city picker: a sectioned list of cities read from the city.json asset, topped by header
 * rows for the located city, saved history and a fixed hot list, plus a letter side bar that jumps
 * to sections. init sets up the RecyclerView first, then builds the side-bar letters and the
 * sorted, sectioned city data on a background pool and hands both to the UI thread. The headers
 * are added and the location permission is requested only after the list has been filled. Picking
 * a city closes the screen and posts a CityEvent carrying isStart, and a FinishEvent from
 * elsewhere also closes it.
 */
package com.velmedex.ticket.ui.act

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.CitySectionAdapter
import com.velmedex.ticket.domain.CityData
import com.velmedex.ticket.domain.CityDataSection
import com.velmedex.ticket.event.CityEvent
import com.velmedex.ticket.event.FinishEvent
import com.velmedex.ticket.ui.base.BaseActivity
import com.velmedex.ticket.ui.widget.HeaderView
import com.velmedex.ticket.ui.widget.WaveSideBar
import com.velmedex.ticket.utils.DensityUtil
import com.velmedex.ticket.utils.getSearchHis
import com.velmedex.ticket.utils.logE
import com.velmedex.ticket.utils.logI
import com.velmedex.ticket.utils.saveSearchHis
import com.velmedex.ticket.utils.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CityActivity : BaseActivity(),WaveSideBar.OnSelectIndexItemListener,TencentLocationListener{

    private var mAdapter: CitySectionAdapter?=null
    private var citySections:MutableList<CityDataSection> = ArrayList()
    private var headLoc:HeaderView?=null
    private var headHis:HeaderView?=null
    private var headHot:HeaderView?=null
    /**
     * Read from the "is_start" extra with a default of true, passed on to SearchActivity and
     * included in every CityEvent.
     */
    private var isStart = true
    /**
     * Filled on the background pool by initCityData and matched against in onLocationChanged; the
     * first location request is made from the UI block posted after this list is filled.
     */
    private val cityList = mutableListOf<CityData>()
    override fun getLayoutRes(): Int = R.layout.activity_city

    /**
     * On success the city name, with "市" removed, is matched by substring against cityList; each
     * match overwrites the header's list, so the last match in pinyin order is shown, and with no
     * match the "定位中.." placeholder stays. On failure an entry with code "-1" is shown. Updates
     * are removed in both cases, so each request yields one fix.
     */
    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
        logI("定位城市：${location.city}")
        if (error == TencentLocation.ERROR_OK){
            val cityName = location.city.replace("市","")
            cityList.filter{ it.name.contains(cityName)}.forEach {
                headLoc?.itemList = mutableListOf(it)
            }

        }else{
            showToast(this,"定位失败，请打开gps和网络")
            logE("定位失败$error")
            headLoc?.itemList = mutableListOf(CityData("定位失败","-1",""))
        }
        TencentLocationManager.getInstance(this).removeUpdates(this)
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    /**
     * The result code of the registration is only logged, so a failed registration leaves the
     * location header on its placeholder.
     */
    private fun initLocation() {
        val request = TencentLocationRequest.create()
        request.requestLevel = 3
        val manager = TencentLocationManager.getInstance(this)
        val ret = manager.requestLocationUpdates(request, this)
        logI("定位服务注册结果-》$ret")

    }

    /**
     * Location starts only when every requested permission is granted. On denial with quick set, a
     * toast is shown and the app's permission settings are opened. This runs again whenever a
     * placeholder location entry is tapped.
     */
    private fun checkLocPermissons(){
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .request(object :OnPermission{
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        if (isAll) {
                            initLocation()
                        }
                    }

                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        if (quick){
                            showToast(this@CityActivity,"请打开定位权限")
                            XXPermissions.gotoPermissionSettings(this@CityActivity)
                        }
                    }

                })

    }
    override fun init(savedInstanceState: Bundle?) {
        isStart = intent.getBooleanExtra("is_start",true)
        initListener()

        // This must run before the background work, because sectionData posts replaceData through
        // mAdapter and a null adapter would skip the data.
        initRv()
        // City data and index letters are prepared off the main thread. Both push their results
        // back to the UI through launch(UI). The pool is closed once they are done.
        val bg = newFixedThreadPoolContext(2,"bg")
        launch(bg) {
            initIndexItem()
            initCityData()
        }.invokeOnCompletion { bg.close() }
        // Paired with the unregister in onDestroy, so that onFinishEvent receives FinishEvent on
        // the main thread.
        EventBus.getDefault().register(this)
        findViewById<WaveSideBar>(R.id.sideBar).setOnSelectIndexItemListener(this)
    }

    private fun initListener() {
        findViewById<View>(R.id.etSearch).setOnClickListener {
            startActivity(Intent(this,SearchActivity::class.java).putExtra("is_start",isStart))
            this.overridePendingTransition(0, 0);
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener{
            this.finish()
        }
    }

    private fun addHeader() {

        headLoc = HeaderView(this).apply {
            headTitle = "定位"
            // The placeholder's empty code makes a tap rerun the permission check instead of
            // choosing it.
            itemList = mutableListOf(CityData("定位中..","",""))
            l = object : HeaderView.CityClickListener{
                override fun onCityClick(c: CityData) {
                    finishThis(c)
                }

            }
        }

        headHis = HeaderView(this).apply {
            headTitle = "历史"
            itemList = hisData()
            l = object : HeaderView.CityClickListener{
                override fun onCityClick(c: CityData) {
                    // History taps pass save=false, so choosing an existing entry leaves the
                    // stored history untouched.
                    finishThis(c,false)
                }

            }
        }
        headHot = HeaderView(this).apply {
            headTitle = "热门"
            itemList = hotData()
            l = object : HeaderView.CityClickListener{
                override fun onCityClick(c: CityData) {
                    finishThis(c)
                }

            }
        }

        mAdapter?.addHeaderView(headLoc)
        mAdapter?.addHeaderView(headHis)
        mAdapter?.addHeaderView(headHot)
    }

    /**
     * A null parse result or an empty list falls back to a single default entry, so the history
     * header is never empty. Because saveHis builds on this list, that default is stored along
     * with the first real pick.
     */
    private fun hisData(): MutableList<CityData>{
        val list = Gson().fromJson<ArrayList<CityData>>(getSearchHis(),object : TypeToken<ArrayList<CityData>>() {}.type)?: mutableListOf()
        if (list.isEmpty()){
            list.add(CityData("北京","200","beijing"))
        }
        return list
    }
    private fun hotData(): List<CityData>{
        val list = mutableListOf<CityData>()
        list.add(CityData("北京","200","beijing"))
        list.add(CityData("上海","2500","shanghai"))
        list.add(CityData("广州","602","guangzhou"))
        list.add(CityData("深圳","619","shenzhen"))
        list.add(CityData("南京","1602","nanjing"))
        list.add(CityData("武汉","1402","wuhan"))
        list.add(CityData("杭州","3402","hangzhou"))
        list.add(CityData("厦门","414","xiamen"))
        list.add(CityData("郑州","1202","zhengzhou"))
        list.add(CityData("沈阳","1902","shenyang"))
        list.add(CityData("长沙","1502","changsha"))
        list.add(CityData("西安","2702","xian"))
        return list
    }

    private fun initCityData(){

        try {
            val sb = StringBuilder()
            BufferedReader(InputStreamReader(assets.open("city.json"))).use { br ->
                var str = br.readLine()
                while (str != null) {
                    sb.append(str)
                    str = br.readLine()
                }
            }
            // Sorting by pinyin here is what makes sectionData's letters come out in alphabetical
            // order.
            Gson().fromJson<List<CityData>>(sb.toString(),object :TypeToken<List<CityData>>(){}.type)?.sortedBy {
                it.pinyin
            }?.let {
                cityList.addAll(it)
                sectionData(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun sectionData(list: List<CityData>?){

        // Built in a list of its own: citySections is the adapter's data, changed only on the UI.
        val sections = mutableListOf<CityDataSection>()
        // A mutable set keeps insertion order, so sorted input such as "beijing", "shanghai"
        // yields B then S. Upper-casing makes lowercase pinyin match the side-bar letters.
        val set = mutableSetOf<String>()
        list?.forEach {
            set.add(it.pinyin[0].toUpperCase().toString())
        }

        set.forEach {
            sections.add(CityDataSection(true, it))
            // Each letter gets a header entry followed by every city whose pinyin starts with it,
            // compared ignoring case. The full list is scanned once per letter.
            list?.filter { city->
                city.pinyin[0].toString().equals(it,true)
            }?.forEach { city->
                sections.add(CityDataSection(city))
            }
        }

        // Data, headers and the permission request run in this order on the UI thread, so location
        // results arrive only once headLoc exists and cityList is full.
        launch(UI) {
            mAdapter?.replaceData(sections)
            addHeader()
            checkLocPermissons()
        }
    }



    private fun initRv(){
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        mAdapter = CitySectionAdapter(citySections)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // The position indexes the adapter data directly. Section header rows are ignored, and a
        // city row passes its wrapped CityData to finishThis.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.run {
                this.data?.run {
                    val item = this[position]
                    if (!item.isHeader){
                        finishThis(item.t!!)
                    }
                }
            }

        }
    }

    /**
     * An empty code (the locating placeholder) or "-1" (location failure) marks no real city, so
     * the location flow is retried and the screen stays open. Otherwise the activity finishes, the
     * CityEvent is posted, and history is saved unless save is false or null.
     */
    private fun finishThis(c:CityData,save:Boolean?=true){
        if (c.code.isEmpty() || c.code == "-1"){
            checkLocPermissons()
            return
        }
        finish()
        EventBus.getDefault().post(CityEvent(isStart,c))
        if (save == true) saveHis(c)

    }
    /**
     * A city whose name is already in history keeps its place and nothing is written. Otherwise
     * the last entry is dropped only when more than five are stored, then the new city is put
     * first, so the list tops out at six: five entries grow to six, and six stay six.
     */
    private fun saveHis(c:CityData){
        val list = hisData()
        if(list.any {it.name == c.name }){
            return
        }
        if (list.size>5){
            list.removeAt(list.lastIndex)
        }
        list.add(0,c)
        saveSearchHis(Gson().toJson(list))
    }

    /**
     * The labels are "#" followed by A–Z, 27 in all, built on the background pool and given to the
     * side bar on the UI thread.
     */
    private fun initIndexItem(){
        val strs = mutableListOf<String>()
        strs.add("#")
        ('A'..'Z').forEach {
            strs.add(it.toString())
        }
        val ss = strs.toTypedArray()
        launch(UI) {
            findViewById<WaveSideBar>(R.id.sideBar).setIndexItems(*ss)
        }
    }

    /**
     * "#" scrolls to the very top, where the three headers sit. For a letter, the index of its
     * section header in citySections is scrolled to with a negative offset, which pushes that
     * position above the top edge. For "A" the offset is the headers' total height, and for other
     * letters it is 50dp in pixels. A letter with no section does nothing.
     */
    override fun onSelectIndexItem(sel: String?) {

        if (sel == "#"){
            findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
            return
        }

        citySections.forEachIndexed { index, cityDataSection ->
            if (cityDataSection.isHeader && cityDataSection.header.equals(sel,true)){
                // "A" is the first section, so scroll past all three header views
                (findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index,
                        if (sel == "A")
                            -((headLoc?.height ?: 0) + (headHis?.height ?: 0) + (headHot?.height ?: 0))
                        else -DensityUtil.dip2px(50f).toInt()
                )
            }
        }

    }


    /**
     * Any FinishEvent closes this screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(e:FinishEvent){
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
