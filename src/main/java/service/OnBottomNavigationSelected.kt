/*
 * Single-method callback that receives a path string to switch to.
 */
package service

interface OnBottomNavigationSelected {
    fun switchFragment(path: String)
}
