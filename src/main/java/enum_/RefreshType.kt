/*
 * Two-value enum; callers choose between REFRESH and LOADMORE.
 */
package enum_

enum class RefreshType { REFRESH, LOADMORE }
