/*
 * Immutable holder of one read-only list of CombosBean.
 */
package com.valvivo.library_camera.core.data

class VipTypeBean(val combos: List<CombosBean>)
