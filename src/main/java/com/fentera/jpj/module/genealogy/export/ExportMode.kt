package com.fentera.jpj.module.genealogy.export

/**
 * 导出家谱的方式：整个家谱、父系一支、母系一支。
 * checked 由 RelationFactory 在 DEFAULT 展开时使用：为 true 时先向上展开祖先，处理完中心成员这一代后清除，改为向下展开子孙。
 */
enum class ExportMode {
    DEFAULT, FATHER, MOTHER;

    var checked: Boolean = false
}
