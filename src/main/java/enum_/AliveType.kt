/*
 * Start type passed to MergeUtils.uploadAliveType, which logs it.
 */
package enum_

enum class AliveType { LAUNCH }
