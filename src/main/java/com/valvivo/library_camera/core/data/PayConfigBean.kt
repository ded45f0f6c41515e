/*
 * An empty class: an instance carries no fields or data.
 */
package com.valvivo.library_camera.core.data

class PayConfigBean
