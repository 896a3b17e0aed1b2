/*
 * Nested push payload holding Content, a creation timestamp and a type.
 */
package cn.evlalia.doctor.bean

data class Extra(
    val content: Content,
    val createdAt: Long,
    val type: Int
)
