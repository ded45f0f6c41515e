package com.zm.sport_zy.bean

import com.valvivo.library_camera.core.data.DressInfo

/** Reply of the dress list: level1 categories (tabs), each with level2 groups of videos. */
class DressListInfo(val level1: List<DressBean> = arrayListOf())

class DressBean(val level2: List<DressBean2> = arrayListOf())

class DressBean2(val videos: List<DressInfo> = arrayListOf())
