/*
 * Page cursor starting at 1; reset rewinds, nextPage advances one.
 */
package entity

class PageInfo {
    var page = 1

    fun reset() { page = 1 }

    fun nextPage() { page++ }
}
