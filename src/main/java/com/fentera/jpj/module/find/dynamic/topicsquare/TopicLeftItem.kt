package com.fentera.jpj.module.find.dynamic.topicsquare

/**
 * A category in the left column of the topic square.
 */
class TopicLeftItem(
    var title: String?,
    var isSelected: Boolean = false
)
