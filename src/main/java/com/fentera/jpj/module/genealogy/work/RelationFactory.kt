/*
 * Turns member records and relation rows into positioned Node objects for drawing a family tree
 * around one center member. buildNodes links people as parents, children, spouses and same-parent
 * siblings. It then picks who to show into a SparseArray of rows keyed by generation, makes one
 * Node per row slot, and moves nodes bottom-up so parents sit over their children. Spouse and
 * parent-child line paths are built last. Rows are always read by position through keyAt, and
 * SparseArray keeps keys ascending, so position 0 is the topmost generation. The two id counters
 * and the checked flag on ExportMode.DEFAULT are plain unsynchronized state shared by every build,
 * and a build changes them as it runs.
 */
package com.fentera.jpj.module.genealogy.work

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.SparseArray
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.module.genealogy.BoolBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.taldavex.DisplayConfig
import com.taldavex.model.Node
import com.taldavex.tool.CloseLine
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.module.genealogy.export.ExportMode
import com.fentera.jpj.repository.entity.GenealogyInfo
import com.taldavex.model.GenealogyPerson
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

object RelationFactory {

    private const val LOG_TAG = "RelationFactory"

    // 临时ID计数器，递减生成负数ID
    private var personIdSeed = -100L
    /**
     * nextVirtualNodeId decrements before returning, so the first relation id it hands out is
     * -1001 and the first temporary person id is -101.
     */
    private var nodeIdSeed = -1000L

    /**
     * 判断在其之前的人中是否有与其相连的人
     */
    private fun isSpouseBefore(centerPerson: GenealogyPerson, personList: MutableList<GenealogyPerson>): Boolean {
        // Only people before centerPerson's first index are examined, and the test is against
        // linked, which linkRelations fills with same-parent siblings rather than spouses;
        // layoutCenterParents treats a true result as a reason not to shift the center row.
        val beforePeople: MutableList<GenealogyPerson> = personList.subList(0, personList.indexOf(centerPerson))
        beforePeople.forEach {
            if (centerPerson.linked.contains(it))
                return true
        }
        return false
    }

    // 递归处理节点中的所有子孙节点
    private fun shiftDescendants(node: Node, dis: Float, boolBean: BoolBean, movedNode: MutableSet<Node>) {
        // boolBean is left untouched when node has no relatives. A caller looping over a row
        // therefore keeps calling this for each next node until one actually has relatives; after
        // that enabled is true and the caller stops.
        if (node.relatives.isEmpty())
            return

        boolBean.enabled = true

        node.relatives.forEach { relative ->
            if (movedNode.contains(relative))
                return@forEach

            // 移动当前子孙节点
            relative.left += dis
            // movedNode is shared by the whole recursion. The relatives lists written by linkNodes
            // run to the end of the child row and can overlap between parents, so without this set
            // a node reachable twice would be shifted by dis twice.
            movedNode.add(relative)

            // 递归移动该节点的后代
            shiftDescendants(relative, dis, boolBean, movedNode)
        }
    }

    /**
     * 将指定人员的节点整体移动到目标位置，并递归处理他们的父辈
     */
    private fun shiftPersonGroup(
        personListSparse: SparseArray<MutableList<GenealogyPerson>>,
        nodeListSparse: SparseArray<MutableList<Node>>,
        i: Int,
        movePerson: MutableList<GenealogyPerson>,
        moveToPosition: Float,
        isRight: Boolean
    ) {
        // i is a position in the sparse arrays, not a generation key; both arrays are built with
        // the same keys, so position i names the same generation in each.
        var personList = personListSparse[personListSparse.keyAt(i)]!!
        var nodeList = nodeListSparse[nodeListSparse.keyAt(i)]!!

        var moveNodeList = mutableListOf<Node>()
        // Every person in movePerson is expected in row i, because its index in personList picks
        // the node at the same index in nodeList.
        movePerson.forEach { person ->
            val index = personList.indexOf(person)
            moveNodeList.add(nodeList[index])
        }
        if (moveNodeList.size == 0)
            return

        // Worked example: nodes at 100 and 250 with moveToPosition 400. isRight gives dis 400 -
        // 250 = 150, so the nodes end at 250 and 400; otherwise dis is 400 - 100 = 300 and they
        // end at 400 and 550.
        var oldMinNode = moveNodeList[0]
        var oldMaxNode = moveNodeList[0]
        moveNodeList.forEach { node ->
            if (oldMinNode.left > node.left) {
                oldMinNode = node
            }
            if (oldMaxNode.left < node.left) {
                oldMaxNode = node
            }
        }

        val dis =
            if (isRight)
                moveToPosition - oldMaxNode.left
            else
                moveToPosition - oldMinNode.left

        // Only the group's own nodes move; their neighbours in the row and their descendants keep
        // their x.
        moveNodeList.forEach { node ->
            node.left += dis
        }

        if (i > 0) {
            // The row above receives the union of all their parents, deduplicated by the HashSet,
            // with the same target and side, so every ancestor generation is lined up against one
            // x; the recursion ends after row 0.
            val allMovePerson = HashSet<GenealogyPerson>()
            movePerson.forEach { person ->
                allMovePerson.addAll(person.parents)
            }
            shiftPersonGroup(personListSparse, nodeListSparse, i - 1, allMovePerson.toMutableList(), moveToPosition, isRight)
        }
    }


    /**
     * 按排行对同级进行排序
     */
    private fun sortSiblings(
        siblingList: MutableList<GenealogyPerson>
    ){
        // Sorts in place by ascending ranking; sortWith is stable, so people with equal ranking
        // keep their previous relative order.
        siblingList.sortWith { p1, p2 -> p1.ranking.compareTo(p2.ranking) }
    }

    private fun debugLog(msg: String) {}

    private fun addToGeneration(
        sparse: SparseArray<MutableList<GenealogyPerson>>,
        person: GenealogyPerson,
        generation: Int
    ) {
        // The row list is created on first use, so any Int works as a key, including the negative
        // generations collectGenerations gives to ancestors.
        var list = sparse[generation]
        if (list == null) {
            list = mutableListOf()
            sparse.put(generation, list)
        }
        list.add(person)
    }

    /**
     * 对一个人有多个伴侣的情况，对其伴侣进行排序
     */
    private fun sortPersonChildren(idPersonMap: MutableMap<String, GenealogyPerson>) {
        // Orders spouses by ascending ranking, only where there is more than one;
        // addSiblingsInOrder inserts spouses in this order.
        val hasSpousesPersons: MutableSet<GenealogyPerson> = mutableSetOf()
        idPersonMap.forEach { (_, p) ->
            if (p.spouses.size > 1)
                hasSpousesPersons.add(p)
        }
        hasSpousesPersons.forEach { p ->
            p.spouses.run {
                if (this.size > 1) {
                    // The list is sorted in place on the person itself; sortBy is stable, so
                    // spouses with equal ranking keep the order in which linkRelations added them.
                    this.sortBy { it.ranking }
                }
            }
        }
    }


    /**
     * Walks rows top-down by position and calls layout on every node once all position changes are
     * done, so the returned list runs row by row, left to right inside a row.
     */
    private fun flattenNodes(
        allNodeListSparse: SparseArray<MutableList<Node>>
    ) : MutableList<Node> {

        val resultList = mutableListOf<Node>()
        for (i in 0 until allNodeListSparse.size()) {
            val nodeList = allNodeListSparse[allNodeListSparse.keyAt(i)]!!
            nodeList.forEach { node ->
                node.layout()
                resultList.add(node)
            }
        }

        return resultList
    }

    private fun buildLevelPersons(
        personList: MutableList<GenealogyPerson>,
        key: Int,
        isLeft: Boolean,
        leftPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
        rightPersonListSparse: SparseArray<MutableList<GenealogyPerson>>?
    ) {
        // Builds the next generation for personList in two phases: first a child whose parents
        // span more than one couple is split into a copy, then children are collected in display
        // order into personListTmp and appended to row key on the chosen side.
        if (personList.size == 0)
            return
        personList.forEach { p ->
            run childLoop@{
                p.children.forEach { child ->
                    if (child.parents.size <= 1)
                        return@forEach

                    // needNew turns true when the child has a parent that is neither p nor one of
                    // p's spouses, meaning the child also belongs to a couple outside p's group.
                    var needNew = false
                    child.parents.forEach { childParent ->
                        if (childParent != p && !p.spouses.contains(childParent))
                            needNew = true
                    }
                    if (needNew) {
                        // coParents is p plus all of p's spouses; only those that have child become
                        // parents of the copy.
                        val coParents = mutableListOf<GenealogyPerson>().apply {
                            this.add(p)
                            this.addAll(p.spouses)
                        }
                        // The copy gets a fresh negative id and an emptied parents list; only
                        // those of p and p's spouses who have the child become its parents.
                        val childNew = child.copy(id = "${nextTempPersonId()}")
                        childNew.parents.clear()
                        coParents.forEach { coParent ->
                            if (coParent.children.contains(child)) {
                                childNew.parents.add(coParent)
                                // 复制关系
                                coParent.relationIds.forEach outerForEach@ { coParentRelId ->
                                    child.relationIds.forEach { childRel ->
                                        if (coParentRelId == childRel) {
                                            // return@outerForEach ends the inner scan once a
                                            // coParentRelId matches and moves on to the next one,
                                            // so each relation id shared by co-parent and child is
                                            // added once.
                                            childNew.relationIds.add(coParentRelId)
                                            return@outerForEach
                                        }
                                    }
                                }

                                // The copy is appended at the end of coParent.children rather than
                                // at the old index; sortSiblings in the second phase can reorder
                                // it again.
                                val index = coParent.children.indexOf(child)
                                coParent.children.removeAt(index)
                                coParent.children.add(childNew)

                                // Siblings of the child that are also coParent's children are
                                // re-pointed to the copy on both sides, so the sibling group under
                                // this co-parent refers to the copy.
                                val iterator = child.linked.iterator()
                                childNew.linked.clear()
                                // 将该父母之下连接的人转移到新人上
                                while (iterator.hasNext()) {
                                    val pLinked = iterator.next()
                                    if (coParent.children.contains(pLinked)) {
                                        iterator.remove()
                                        childNew.linked.add(pLinked)
                                        child.linked.remove(pLinked)
                                        pLinked.linked.remove(child)
                                        pLinked.linked.add(childNew)
                                    }
                                }
                            }
                        }
                        // After the co-parents are handled, the original child drops p, p's
                        // spouses and p's relation ids, keeping only its ties to the parents
                        // outside p's group.
                        child.parents.remove(p)
                        child.parents.removeAll(p.spouses)
                        child.relationIds.removeAll(p.relationIds)


                        // Siblings that are children of p are also removed from the original
                        // child's linked list.
                        val iterator2 = child.linked.iterator()
                        while (iterator2.hasNext()) {
                            val linked = iterator2.next()
                            if (linked.parents.contains(p))
                                iterator2.remove()
                        }
                        // return@childLoop leaves the whole children scan for this p, so at most
                        // one child is split per person in one call.
                        return@childLoop
                    }
                }
            }
        }
        // personListDone lets a later partner find an already handled spouse. Example: row [H, F],
        // where addSiblingsInOrder marked F isPrimary and H isMarried; H adds its children that F
        // also has, then F adds its single-parent children. For [M, W] with neither flag, M adds
        // all its children, then W removes them and re-adds only those whose parents include M, so
        // M's single-parent children come first.
        val personListTmp = mutableListOf<GenealogyPerson>()
        val personListDone = mutableListOf<GenealogyPerson>()
        personList.run {
            forEach{ p ->
                var main: GenealogyPerson? = null
                if (p.isMarried) {
                    // 找到主伴侣
                    p.spouses.forEach {
                        if (it.isPrimary) {
                            main = it
                        }
                    }
                    // A married person with no primary spouse contributes no children in this
                    // pass.
                    if (main != null) {
                        sortSiblings(p.children)

                        p.children.forEach { child ->
                            if (main!!.children.contains(child)) {
                                personListTmp.add(child)
                            }
                        }
                    }
                } else if (p.isPrimary) {
                    sortSiblings(p.children)
                    p.children.forEach{child ->
                        if (child.parents.size == 1)
                            personListTmp.add(child)
                    }
                } else {
                    // Removing first keeps a child shared with an earlier partner from appearing
                    // twice; it is re-added below in this partner's order.
                    p.children.forEach { child ->
                        personListTmp.remove(child)
                    }

                    // 找到已经处理过的伴侣
                    p.spouses.forEach { spouse ->
                        if (personListDone.contains(spouse))
                            main = spouse
                    }

                    val resultTmp: MutableList<GenealogyPerson> = mutableListOf()
                    if (main != null) {
                        p.children.forEach { child ->
                            if (child.parents.contains(main!!)) {
                                resultTmp.add(child)
                            }
                        }
                        sortSiblings(resultTmp)
                        personListTmp.addAll(resultTmp)
                    } else {
                        sortSiblings(p.children)
                        personListTmp.addAll(p.children)
                    }
                }
                personListDone.add(p)
            }
        }

        // With no right-hand array, isLeft is ignored and everything goes to leftPersonListSparse,
        // which the callers pass as their main row array.
        if (rightPersonListSparse == null) {
            getOrCreateList(leftPersonListSparse, key).addAll(personListTmp)
        } else {
            // 向左边放置
            if (isLeft)
                getOrCreateList(leftPersonListSparse, key).addAll(personListTmp)
            else
                getOrCreateList(rightPersonListSparse, key).addAll(personListTmp)
        }
    }
    /**
     * For each person in siblingList, spouses are inserted next to that person's current place in
     * resultPersonList, giving [man, wives...] and [husbands..., woman]. A spouse already in the
     * row is inserted again, and buildGenerations later swaps such repeats for copies. Callers
     * pass a separate siblingList, so the inserts do not disturb this loop.
     */
    private fun addSiblingsInOrder(resultPersonList: MutableList<GenealogyPerson>, siblingList: MutableList<GenealogyPerson>) {
        siblingList.forEach { p ->
            // 男性的配偶放在其后边，女性的配偶放在其前边
            if (p.sex == 1) {
                val pIndex = resultPersonList.indexOf(p)
                resultPersonList.addAll(pIndex + 1, p.spouses)
            } else {
                // Women are flagged isPrimary and their spouses isMarried; buildLevelPersons reads
                // these flags to decide which partner contributes shared children, and the flags
                // stay on the person objects afterwards.
                p.isPrimary = true

                val pIndex = resultPersonList.indexOf(p)
                p.spouses.forEach {
                    it.isMarried = true
                }
                if (pIndex != -1)
                    resultPersonList.addAll(pIndex, p.spouses)
            }
        }
    }

    /**
     * Records, on the parents' side, which nodes of the child row belong to the group. With two
     * parents everything is stored on rightUpNode, and leftUpNode only gets spouse. Whenever
     * leftUpPerson is non-null, leftUpNode and rightNode must be non-null too.
     */
    private fun linkNodes(
        leftUpPerson: GenealogyPerson?,
        rightUpPerson: GenealogyPerson?,
        leftUpNode: Node?,
        rightUpNode: Node?,
        leftNode: Node,
        rightNode: Node?,
        leftPerson: GenealogyPerson,
        rightPerson: GenealogyPerson,
        personList: MutableList<GenealogyPerson>,
        nodeList: MutableList<Node>,
        upPersonList: MutableList<GenealogyPerson>,
        upNodeList: MutableList<Node>
    ) {
        if (leftUpPerson != null) {
            var leftNodeTmp: Node = leftUpNode!!
            if (rightUpPerson != null) {
                leftNodeTmp.spouse = rightUpNode
                // When the right parent has several spouses, firstChild is set once, to the
                // node of the first of those spouses standing before leftUpPerson in the row
                // above.
                if (rightUpNode!!.person.spouses.size > 1) {
                    // 多夫多妻
                    val beforePeople: MutableList<GenealogyPerson>
                        = upPersonList.subList(0, upPersonList.indexOf(leftUpPerson))
                    beforePeople.forEach { before ->
                        rightUpNode.person.spouses.forEach { spouse ->
                            if (before == spouse) {
                                if (leftNodeTmp.spouse!!.firstChild == null) {
                                    leftNodeTmp.spouse!!.firstChild =
                                        upNodeList[upPersonList.indexOf(before)]
                                }
                            }
                        }
                    }
                }
                leftNodeTmp = rightUpNode
            }
            // 找到配偶中最靠左的节点
            var leastNode: Node = leftNode
            // leftNode is the starting candidate and spouses missing from this row are skipped.
            // The parent then takes as relatives every node from leastNode to the end of the row,
            // not only this group, and repeated calls append again; shiftDescendants follows these
            // lists with its visited set.
            val iterator2 = leftPerson.spouses.iterator()
            while (iterator2.hasNext()) {
                val p = iterator2.next()
                var index1 = personList.indexOf(p)
                if (index1 == -1) {
                    continue
                }
                val tmpNode = nodeList[index1]
                if (tmpNode.left < leastNode.left) {
                    leastNode = tmpNode
                }
            }
            // 记录上一代节点关联的下一代节点
            leftNodeTmp.relatives.addAll(
                nodeList.subList(nodeList.indexOf(leastNode), nodeList.size))
            // 当前如果已经有了依赖的父亲或者母亲节点
            if (leftNodeTmp.father != null) {
                // Across repeated calls, father keeps the leftmost leftNode and mother the
                // rightmost rightNode seen for this parent.
                if (leftNodeTmp.father!!.left > leftNode.left) {
                    leftNodeTmp.father = leftNode
                }
            } else {
                leftNodeTmp.father = leftNode
            }
            if (leftNodeTmp.mother != null) {
                // rightNode is never null when a parent was found, because layoutLevels falls back
                // to leftNode before calling.
                if (leftNodeTmp.mother!!.left < rightNode!!.left) {
                    leftNodeTmp.mother = rightNode
                }
            } else {
                leftNodeTmp.mother = rightNode
            }
        }
    }

    private fun addMissingParents(
        cachePerson: HashMap<String, GenealogyPerson>,
        person: GenealogyPerson,
        num: Int) {
        // num is a depth budget: buildNodes starts it at 3 and every step up subtracts one, so the
        // start person and up to three generations above it are checked before the recursion stops
        // on a negative value.
        if (num < 0) {
            return
        }
        // With no parents at all, a virtual father and mother are created and the walk stops here,
        // since the new pair has no parents of its own to check.
        if (person.parents.size == 0) {
            // Both new parents and person share one relation id from nextVirtualNodeId, so
            // relation-id matching elsewhere treats the three as a single relation.
            val verId = "${nextVirtualNodeId()}"
            val father = GenealogyPerson(
                creatorGuid = person.creatorGuid,
                id = "${nextTempPersonId()}",
                userGuid = null,
                createTime = Date(),
                fullName = "添加父亲",
                image = "",
                sex = 1,
                isDead = false,
                seniority = 1,
                ranking = 1
            )
            val mother = GenealogyPerson(
                creatorGuid = person.creatorGuid,
                id = "${nextTempPersonId()}",
                userGuid = null,
                createTime = Date(),
                fullName = "添加母亲",
                image = "",
                sex = 2,
                isDead = false,
                seniority = 1,
                ranking = 1
            )
            father.relationIds.add(verId)
            mother.relationIds.add(verId)
            father.parentType = "father"
            mother.parentType = "mother"
            father.key = person.key
            mother.key = person.key
            person.relationIds.add(verId)
            person.parents.add(father)
            person.parents.add(mother)
            // isVirtual makes createNodes draw these people with the add-person bitmap.
            father.isVirtual = true
            mother.isVirtual = true
            father.spouses.add(mother)
            mother.spouses.add(father)
            father.children.add(person)
            mother.children.add(person)

            cachePerson[father.key] = father
            cachePerson[mother.key] = mother
        } else if (person.parents.size == 1) {
            val parent = person.parents[0]
            // relId ends as the last relation id that parent and person share, because
            // return@outerForEach only ends the inner scan for the current parent id and later
            // matches overwrite it.
            var relId = ""
            parent.relationIds.forEach outerForEach@ { parentRelId ->
                person.relationIds.forEach { childRelId ->
                    if (parentRelId == childRelId) {
                        relId = parentRelId
                        return@outerForEach
                    }
                }
            }
            // The missing parent takes the sex opposite to the known one; a father goes to the
            // front of person.parents and a mother to the end, keeping father-first order.
            val missParent = GenealogyPerson(
                creatorGuid = person.creatorGuid,
                id = "${nextTempPersonId()}",
                userGuid = null,
                createTime = Date(),
                fullName = "添加${if(parent.sex == 1) "母亲" else "父亲"}",
                image = "",
                sex = if(parent.sex == 1) 2 else 1,
                isDead = false,
                seniority = 1,
                ranking = 1
            )
            missParent.relationIds.add(relId)
            missParent.children.add(person)
            missParent.isVirtual = true
            if (missParent.sex == 1) {
                missParent.parentType = "father"
                person.parents.add(0, missParent)
            } else {
                missParent.parentType = "mother"
                person.parents.add(missParent)
            }
            missParent.key = person.key
            parent.spouses.add(missParent)
            missParent.spouses.add(parent)
            // The new parent also becomes a parent of each other child of the known parent, and
            // receives every relation id those children share with the known parent.
            parent.children.run {
                forEach { otherChild ->
                    if (otherChild == person) {
                        return@forEach
                    }
                    missParent.children.add(otherChild)
                    otherChild.parents.add(missParent)
                    // 复制关系
                    otherChild.relationIds.run {
                        forEach loop2@ { otherChildRelId ->
                            parent.relationIds.forEach { parentRelId ->
                                if (otherChildRelId == parentRelId) {
                                    missParent.relationIds.add(otherChildRelId)
                                    return@loop2
                                }
                            }
                        }
                    }
                }
            }
            cachePerson[missParent.key] = missParent
            // Only the known parent is walked further, with one less depth; the virtual parent has
            // no parents to fill.
            addMissingParents(cachePerson, parent, num - 1)
        } else {
            // Two or more parents: each is checked with the reduced budget.
            val numNext = num - 1
            person.parents.forEach { p ->
                addMissingParents(cachePerson, p, numNext)
            }
        }
    }

    private fun collectGenerations(
        sparse: SparseArray<MutableList<GenealogyPerson>>,
        person: GenealogyPerson,
        addedPersons: HashSet<GenealogyPerson>,
        generation: Int
    ) {
        // The visited set stops endless loops, since spouses, parents and linked siblings point
        // back at each other; each person is placed once, at the generation of the first path
        // reaching it. Example: from the center at 0, a child lands at 1, a parent at -1 and that
        // parent's sibling, reached through linked, also at -1.
        if (addedPersons.contains(person))
            return
        addedPersons.add(person)
        addToGeneration(sparse, person, generation)
        person.children.forEach { child ->
            collectGenerations(sparse, child, addedPersons, generation + 1)
        }
        person.spouses.forEach { spouse ->
            collectGenerations(sparse, spouse, addedPersons, generation)
        }
        person.parents.forEach { parent ->
            collectGenerations(sparse, parent, addedPersons, generation - 1)
        }
        person.linked.forEach { linked ->
            collectGenerations(sparse, linked, addedPersons, generation)
        }
    }

    /**
     * 根据家谱数据填充centerId的同代人员
     */
    private fun buildGenerations(
        allPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
        centerId: String,
        allPerson: Map<String, GenealogyPerson>,
        export: ExportMode?
    ) {
        val center = allPerson[centerId]
        if (center == null) {
            ToastUtils.show("没有找到中心成员信息")
            return
        }

        // For a non-DEFAULT export the tree starts at the ancestor chosen by findDisplayPerson, at
        // key 0, and only expands downward; otherwise the center sits at key 3, leaving keys 2 to
        // 0 for three generations of ancestors.
        var displayCenter = center
        if (export != null && export != ExportMode.DEFAULT) {
            displayCenter = findDisplayPerson(center, export)
        }
        // Setting checked first makes expandPersonTree take its ancestor path for DEFAULT;
        // expandPersonTree clears it later to expand descendants.
        if (export != null && export == ExportMode.DEFAULT) {
            export.checked = true
        }

        var checkParentLevel =
            if (export != null && export != ExportMode.DEFAULT) 0 else 3
        expandPersonTree(
            export,
            allPersonListSparse,
            displayCenter,
            displayCenter,
            checkParentLevel,
            SparseArray(),
            SparseArray()
        )

        // Writes every row, with each person's name and ranking, to the log at error level.
        for (i in 0 until allPersonListSparse.size()) {
            Log.e("buildGeneration", "i = $i")
            val personList = allPersonListSparse[allPersonListSparse.keyAt(i)]!!
            personList.forEach { person ->
                Log.e("buildGeneration", "person = ${person.name}  ranking = ${person.ranking}")
            }
        }

        // 夫妻关系处理，夫妻不能有双重身份
        // 同一代中重复出现的人，复制一份新的放置
        for (i in 0 until allPersonListSparse.size()) {
            val personList = allPersonListSparse[allPersonListSparse.keyAt(i)]!!

            // addedPerson holds people already seen in this row; the scan runs over a snapshot
            // because the row itself is edited while scanning.
            val addedPerson = HashSet<GenealogyPerson>()
            try {
                ArrayList(personList).forEach { person ->
                    if (addedPerson.contains(person)) {
                        // 用新对象替换后出现的位置
                        val personNew = person.copy(id = "${nextTempPersonId()}")
                        // Example: row [A, B, A]. At the second A a copy A' replaces index 2,
                        // giving [A, B, A'], and the scan below checks whether A's first slot
                        // stands next to one of A's spouses.
                        val indexOld = personList.lastIndexOf(person)
                        personList.removeAt(indexOld)
                        personList.add(indexOld, personNew)
                        // The scan side follows addSiblingsInOrder, which puts wives after a man
                        // and husbands before a woman: for a man it starts at his first index and
                        // runs right, for a woman it starts just before hers and runs toward the
                        // front. hasSame means a spouse was met before someone without a shared
                        // spouse.
                        val isLeft = person.sex == 1
                        val leftSiblings: MutableList<GenealogyPerson> = if (isLeft) {
                            ArrayList<GenealogyPerson>(
                                personList.subList(personList.indexOf(person), personList.size)
                            )
                        } else {
                            ArrayList<GenealogyPerson>(
                                personList.subList(0, personList.indexOf(person))
                            )
                        }
                        if (!isLeft) {
                            leftSiblings.reverse()
                        }
                        // 男在左边从左向右找， 女在右边从右向左找
                        // 遇到伴侣时记录，遇到与其没有共同伴侣的人时停止
                        var hasSame = false
                        val iterator = leftSiblings.iterator()
                        while (iterator.hasNext()) {
                            val p = iterator.next()
                            if (person.spouses.contains((p))) {
                                hasSame = true
                                continue
                            }
                            var found = false
                            person.spouses.forEach {
                                if (p.spouses.contains(it)) {
                                    found = true
                                }
                            }
                            if (!found) {
                                break
                            }
                        }
                        // 将父母的子女引用换成新对象
                        person.parents.forEach {
                            it.children.remove(person)
                            it.children.add(personNew)
                            person.relationIds.removeAll(it.relationIds)
                        }
                        // 将旧节点的linked关系过渡给新节点
                        person.linked.forEach {
                            it.linked.add(personNew)
                            it.linked.remove(person)
                        }
                        // 将新节点的关系id删除所有孩子的关系id
                        person.children.forEach {
                            personNew.relationIds.removeAll(it.relationIds)
                        }
                        person.linked.clear()
                        person.parents.clear()
                        // 没有找到相邻的伴侣，交换新旧节点的位置
                        if (!hasSame) {
                            debugLog("****第一个节点不是作为伴侣显示，交换位置")
                            // Continuing the example, [A, B, A'] becomes [A', B, A], so the
                            // original, which keeps the spouse links, moves to the later slot.
                            val indexOld = personList.indexOf(person)
                            val indexNew = personList.indexOf(personNew)
                            personList.removeAt(indexOld)
                            personList.add(indexOld, personNew)
                            personList.removeAt(indexNew)
                            personList.add(indexNew, person)
                        }
                    } else {
                        addedPerson.add(person)
                    }
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * 将中心成员的父母对齐到中心成员上方，并调整更上一代的位置
     */
    private fun layoutCenterParents(
        nodeListSparse: SparseArray<MutableList<Node>>,
        personListSparse: SparseArray<MutableList<GenealogyPerson>>,
        centerPerson: GenealogyPerson
    ) {

        // Rows are scanned bottom-up and the first one holding the center is handled, then the
        // loop breaks; row i - 1 holds the parents and row i - 2 the grandparents.
        for (i in personListSparse.size() - 1 downTo 0) {
            val personList = personListSparse[personListSparse.keyAt(i)]!!
            if (personList.contains(centerPerson)) {
                val nodeList = nodeListSparse[nodeListSparse.keyAt(i)]!!
                val centerNode = nodeList[personList.indexOf(centerPerson)]
                var upPersonList: MutableList<GenealogyPerson>
                var upNodeList: MutableList<Node>
                if (i > 0) {
                    upPersonList = personListSparse[personListSparse.keyAt(i - 1)]!!
                    upNodeList = nodeListSparse[nodeListSparse.keyAt(i - 1)]!!
                } else {
                    upPersonList = mutableListOf()
                    upNodeList = mutableListOf()
                }
                // With a single parent, offX equals the gap, so the parent lands exactly on the
                // center's x; grandparents are then lined up from that x by their leftmost node.
                // The parent must be present in the row above.
                if (centerPerson.parents.size == 1) {
                    val upCenterNode = upNodeList[upPersonList.indexOf(centerPerson.parents[0])]
                    val offX = centerNode.left - upCenterNode.left
                    upCenterNode.left += offX
                    // i - 1 > 0 guarantees that row i - 2 exists.
                    if (i-1 > 0) {
                        shiftPersonGroup(
                            personListSparse,
                            nodeListSparse,
                            i - 2,
                            centerPerson.parents[0].parents,
                            centerNode.left,
                            false)
                    }
                } else if (centerPerson.parents.size == 2) {
                    var leftIndex = upPersonList.indexOf(centerPerson.parents[0])
                    var rightIndex = upPersonList.indexOf(centerPerson.parents[1])
                    if (leftIndex != -1 && rightIndex != -1) {
                        var leftParentNode = upNodeList[leftIndex]
                        var rightParentNode = upNodeList[rightIndex]
                        // cur is whichever parent is further right, and offX first puts it at
                        // center + iconRadius + nodeHalfWidth. Example: center at 500, right
                        // parent at 420, iconRadius 10, nodeHalfWidth 40 give offX 80 + 50 = 130,
                        // moving it to 550; both parents later move by the same offX.
                        var cur = if (leftParentNode.left > rightParentNode.left)
                            leftParentNode
                        else rightParentNode
                        var offX = centerNode.left - cur.left
                        offX += DisplayConfig.iconRadius + DisplayConfig.nodeHalfWidth
                        val centerPersonIndex = personList.indexOf(centerPerson)
                        val maxLeft = AtomicReference<Node>()
                        maxLeft.set(centerNode)
                        // For a man with a spouse node, maxLeft widens to the leftmost of that
                        // spouse node's relatives, which are nodes in the row below, when one lies
                        // further left than the center.
                        if (centerPerson.sex == 1 && centerNode.spouse != null) {
                            findLeftmostChild(maxLeft, centerNode.spouse!!)
                        }

                        // need and need2 differ only in the child limit, so together they mean:
                        // the center is first in its row with fewer than three children, or the
                        // longer test holds, a man after position 0 with a spouse or sibling, not
                        // linked from the person before him, with nothing recorded left of him and
                        // no earlier sibling in the row.
                        var need = centerPersonIndex == 0 && centerPerson.children.size < 2
                        var need2 = centerPersonIndex == 0 && centerPerson.children.size < 3
                        if (
                            centerPersonIndex > 0 &&
                                centerPerson.sex == 1 &&
                                (centerPerson.linked.size > 0 || centerPerson.spouses.size > 0) &&
                                !personList[centerPersonIndex - 1].linked.contains((centerPerson)) &&
                                centerNode.left - maxLeft.get().left < 1 &&
                                !isSpouseBefore(centerPerson, personList)
                        ) {
                            need = true
                        }

                        if (need || need2) {
                            val lastPerson = if (centerPersonIndex > 0) personList[centerPersonIndex - 1] else personList[centerPersonIndex]
                            // 上一个人没有和他连接，或者上一个是他的配偶
                            if (!lastPerson.linked.contains(centerPerson) || lastPerson.spouses.contains(centerPerson)) {
                                // When taken, the left parent is aligned to the center's old x
                                // while the center and every node right of it move right by
                                // iconRadius + nodeHalfWidth, so the left parent ends that far
                                // left of the center; only the first moved node with relatives
                                // also shifts its descendants.
                                val left =
                                    if (leftParentNode.left > rightParentNode.left) rightParentNode
                                    else leftParentNode
                                offX = centerNode.left - left.left

                                val boolBean = BoolBean()
                                val dis = (DisplayConfig.iconRadius + DisplayConfig.nodeHalfWidth).toFloat()
                                val moveNodeList =
                                    nodeList.subList(nodeList.indexOf(centerNode), nodeList.size)
                                moveNodeList.forEach {
                                    it.left += dis
                                    if (!boolBean.enabled) {
                                        shiftDescendants(it, dis, boolBean, mutableSetOf())
                                    }
                                }
                            }
                        }
                        leftParentNode.left += offX
                        rightParentNode.left += offX

                        // The neighbour right of the parents is pushed to rightmost.left +
                        // nodeWidth + iconSize whenever the gap is under nodeWidth, taking the
                        // rest of the row along. Example: nodeWidth 80, iconSize 20, parent at
                        // 550, neighbour at 600: the gap 50 is under 80, dis is 550 + 100 - 600 =
                        // 50, and the neighbour moves to 650.
                        var rightmostIndex = if (rightIndex > leftIndex) rightIndex else leftIndex
                        // 父母右边的节点距离不足时整体右移
                        if (upNodeList.size > rightmostIndex + 1) {
                            val offExt = upNodeList[rightmostIndex + 1].left - upNodeList[rightmostIndex].left
                            if (offExt < DisplayConfig.nodeWidth) {
                                val boolBean = BoolBean()
                                val dis = upNodeList[rightmostIndex].left + DisplayConfig.nodeWidth + DisplayConfig.iconSize - upNodeList[rightmostIndex + 1].left
                                val moveNodeList = upNodeList.subList(rightmostIndex+1, upNodeList.size)
                                moveNodeList.forEach {
                                    it.left += dis
                                    if (!boolBean.enabled) {
                                        shiftDescendants(it, dis, boolBean, mutableSetOf())
                                    }
                                }
                            }
                        }

                        if (i - 1 > 0) {
                            // isRight is true when parents[0] is the left one; then parents[0]'s
                            // parents are aligned by their rightmost node to center -
                            // (nodeHalfWidth + iconRadius) and parents[1]'s by their leftmost node
                            // to center + the same amount, so each side's ancestors spread outward
                            // from the center. The sides swap when parents[0] is on the right.
                            val isRight = leftParentNode.left < rightParentNode.left
                            shiftPersonGroup(
                                personListSparse,
                                nodeListSparse,
                                i - 2,
                                centerPerson.parents[0].parents,
                                if (isRight) centerNode.left - DisplayConfig.nodeHalfWidth - DisplayConfig.iconRadius  else centerNode.left + DisplayConfig.nodeHalfWidth + DisplayConfig.iconRadius,
                                isRight)

                            shiftPersonGroup(
                                personListSparse = personListSparse,
                                nodeListSparse = nodeListSparse,
                                i = i - 2,
                                movePerson = centerPerson.parents[1].parents,
                                moveToPosition = if (!isRight) centerNode.left - DisplayConfig.nodeHalfWidth - DisplayConfig.iconRadius else centerNode.left + DisplayConfig.nodeHalfWidth + DisplayConfig.iconRadius,
                                isRight = !isRight)
                        }
                    }
                }

                break
            }
        }
    }


    /**
     * Bottom-up pass over the rows. For each group of siblings in a row, it links the group to its
     * parents and moves the parents over the group's span, widened by prevSibling and
     * nextSibling recorded from lower rows. Once a row holding an expanded node is done, moves
     * stop for all higher rows unless exporting other than DEFAULT; linking still continues.
     */
    private fun layoutLevels(
        export: ExportMode?,
        nodeListSparse: SparseArray<MutableList<Node>>,
        personListSparse: SparseArray<MutableList<GenealogyPerson>>
    ){
        var treeNeedExpand = false
        for (i in personListSparse.size() - 1 downTo 0) {
            if (export != null
                && export != ExportMode.DEFAULT
                && i == 0
            ) {
                // 非默认模式不处理第一代
                return
            }
            val personList = personListSparse[personListSparse.keyAt(i)]!!
            val nodeList = nodeListSparse[nodeListSparse.keyAt(i)]!!
            var upPersonList: MutableList<GenealogyPerson>
            var upNodeList: MutableList<Node>
            if (i > 0) {
                upPersonList = personListSparse[personListSparse.keyAt(i - 1)]!!
                upNodeList = nodeListSparse[nodeListSparse.keyAt(i - 1)]!!
            } else {
                upPersonList = mutableListOf()
                upNodeList = mutableListOf()
            }

            var rowHasExpanded = false
            // 从左向右遍历leftPerson，其后最后一个与其相连的人设置为rightPerson
            // 如果找不到，则leftPerson和rightPerson是同一个人
            var nextIndex = 0
            // nextIndex skips people already covered as the rightPerson of an earlier group, so
            // each sibling group is handled once, starting from its leftmost member.
            personList.forEachIndexed { index, p ->
                // 从起点之后，开始遍历
                if (index < nextIndex)
                    return@forEachIndexed
                val nodeL = nodeList[index]
                if (nodeList.indexOf(nodeL) == 0)
                    nodeL.rowStart = true
                // 有伴侣但父母都不在上一代的人跳过
                if (p.spouses.size > 0 && i - 1 > -1) {
                    var parentsNotAbove = true
                    p.parents.forEach { parent ->
                        if (personListSparse[personListSparse.keyAt(i - 1)]!!.contains(parent))
                            parentsNotAbove = false
                    }
                    if (parentsNotAbove)
                        return@forEachIndexed
                }

                var leftPerson = p
                var rightPerson: GenealogyPerson? = null
                var leftNode = nodeL
                var rightNode: Node? = null
                // rightPerson is the last later person listing p in linked. Example: row [a, x, b,
                // c] with b and c linked to a gives the group a to c even though x stands between,
                // and nextIndex then skips x and b.
                for (k in index + 1 until personList.size) {
                    val p2 = personList[k]
                    val nodeTmp = nodeList[k]
                    if (p2.linked.contains(p)) {
                        rightPerson = p2
                        rightNode = nodeTmp
                    }
                }
                if (rightPerson == null) {
                    rightPerson = leftPerson
                    rightNode = leftNode
                }

                debugLog("********************************\n leftPerson=${leftPerson.name}, rightPerson=${rightPerson.name}")

                // 找到上一代和父母相连的节点
                var leftUpNode: Node? = null
                var rightUpNode: Node? = null
                var leftUpPerson: GenealogyPerson? = null
                var rightUpPerson: GenealogyPerson? = null
                // leftUpPerson is the first person above with leftPerson as a child and
                // rightUpPerson the last later one; with a single parent above, rightUpPerson
                // stays null.
                upPersonList.forEachIndexed { idx, p2 ->
                    if (leftUpPerson != null && p2.children.contains(leftPerson)) {
                        rightUpNode = upNodeList[idx]
                        rightUpPerson = p2
                    }
                    if (leftUpPerson == null && p2.children.contains(leftPerson)) {
                        leftUpNode = upNodeList[idx]
                        leftUpPerson = p2
                    }
                }
                // 找不到上一代的父母则结束
                if (leftUpPerson == null)
                    // This return leaves layoutLevels altogether, so no later group in this row
                    // and no higher row is linked or moved.
                    return
                debugLog("leftUpPerson = ${leftUpPerson!!.name}")
                if (rightUpPerson != null)
                    debugLog("rightUpPerson = ${rightUpPerson!!.name}")

                // 链接产生上一层级的联系，rightUpNode为空表示单亲
                linkNodes(
                    leftUpPerson, rightUpPerson, leftUpNode, rightUpNode,
                    leftNode, rightNode, leftPerson, rightPerson,
                    personList, nodeList, upPersonList, upNodeList
                )

                // 下面是节点的位置移动
                val currentUpNode =
                    if (leftUpNode != null && rightUpNode != null) rightUpNode else leftUpNode
                if (currentUpNode != null && !treeNeedExpand) {
                    var maxLeft = AtomicReference<Node>()
                    var maxRight = AtomicReference<Node>()
                    maxLeft.set(leftNode)
                    maxRight.set(leftNode)

                    var stepMaxLeft: Node? = null
                    var stepMaxRight: Node? = null
                    // stepMaxLeft is the first node before leftPerson that belongs to one of
                    // leftPerson's spouses, skipping children of the person just before
                    // leftUpPerson above; such a spouse stands left of the group and widens its
                    // span.
                    if (leftPerson.spouses.size > 0) {
                        val leftPersonBefore = findPreviousPerson(leftUpPerson!!, upPersonList)
                        personList.subList(0, personList.indexOf(leftPerson)).forEach { candidate ->
                            if (leftPersonBefore != null && leftPersonBefore.children.contains(candidate))
                                return@forEach
                            else if (stepMaxLeft != null || !leftPerson.spouses.contains(candidate))
                                return@forEach
                            debugLog("find max left p = ${candidate.name}")
                            val lNode = nodeList[personList.indexOf(candidate)]
                            stepMaxLeft = lNode
                        }
                    }
                    // stepMaxRight is, in the same way, the last spouse of rightPerson from
                    // rightPerson onward, skipping children of the person after the parent pair
                    // above.
                    if (rightPerson.spouses.size > 0) {
                        val rightPersonAfter =
                            findNextPersonAfterPair(leftUpPerson, rightUpPerson, upPersonList)
                        personList.subList(personList.indexOf(rightPerson), personList.size)
                            .forEach { candidate ->
                                if (rightPersonAfter != null && rightPersonAfter.children.contains(candidate))
                                    return@forEach
                                else if (!rightPerson.spouses.contains(candidate))
                                    return@forEach
                                debugLog("find max right p = ${candidate.name}")
                                val rNode = nodeList[personList.indexOf(candidate)]
                                stepMaxRight = rNode
                            }
                    }

                    if (stepMaxLeft == null) {
                        stepMaxLeft = leftNode
                    }
                    if (stepMaxRight != null)
                        rightNode = stepMaxRight
                    maxLeft.set(stepMaxLeft)
                    maxRight.set(rightNode)

                    debugLog("start -- ${stepMaxLeft!!.person.name}")
                    debugLog("end -- ${rightNode!!.person.name}")

                    debugLog("---------------- find min and max node ----------------")
                    // From stepMaxLeft to rightNode every node widens the span, and
                    // updateMaxLeftRight also follows prevSibling and nextSibling recorded by
                    // lower rows, so the span covers the children's own descendants; an isExpanded
                    // node marks the row.
                    run loop2@{
                        nodeList.subList(nodeList.indexOf(stepMaxLeft!!), nodeList.size)
                            .forEach { node ->
                                if (node.isExpanded) {
                                    rowHasExpanded = true
                                }
                                debugLog("==================================")
                                updateMaxLeftRight(maxLeft, maxRight, node)
                                if (node == rightNode)
                                    return@loop2
                            }
                    }
                    debugLog("maxLeft = ${maxLeft.get().person.name} --- maxRight = ${maxRight.get().person.name}")

                    val alignX: Float
                    val state: Int // 1: 单亲，2： 对齐右边的父母， 3: 在父母之间居中, 4: 对齐左边的父母
                    // A single parent gives state 1. Otherwise needsSpacing chooses between
                    // aligning to one parent, state 4 on the left parent when it is married or
                    // else state 2 on the right one, and state 3, centering at a point
                    // nodeHalfWidth + iconRadius left of the right parent.
                    if (rightUpPerson == null) {
                        alignX = leftUpNode!!.left
                        state = 1
                    } else {
                        if (needsSpacing(personList, upPersonList, leftUpPerson!!, rightUpPerson!!)
                        ) {
                            if (leftUpPerson!!.isMarried) {
                                state = 4
                                alignX = leftUpNode!!.left
                            } else {
                                alignX = rightUpNode!!.left
                                state = 2
                            }
                        } else {
                            alignX = rightUpNode!!.left - DisplayConfig.nodeHalfWidth - DisplayConfig.iconRadius
                            state = 3

                        }
                    }
                    debugLog("state = $state")
                    // The parent nodes that are about to move store the span in prevSibling and
                    // nextSibling, so when their own row is handled, updateMaxLeftRight can reach
                    // these children's extremes.
                    if (state == 1 || state == 4) {
                        leftUpNode!!.prevSibling = maxLeft.get()
                        leftUpNode!!.nextSibling = maxRight.get()
                    } else if (state == 3) {
                        leftUpNode!!.prevSibling = maxLeft.get()
                        leftUpNode!!.nextSibling = maxRight.get()
                        rightUpNode!!.prevSibling = maxLeft.get()
                        rightUpNode!!.nextSibling = maxRight.get()
                    } else {
                        rightUpNode!!.prevSibling = maxLeft.get()
                        rightUpNode!!.nextSibling = maxRight.get()
                    }

                    // 上一代前面还有人时，先将当前行的节点右移，避免与前面的线重叠
                    val realNode =
                        if (state == 2) rightUpPerson else leftUpPerson
                    // When the anchoring parent is not first in the row above, the child group is
                    // first pushed right until maxLeft reaches that parent's x. Example: parent at
                    // 300 and maxLeft at 200 give dis 100, so the row from moveNode onward moves
                    // right 100. In state 3, when the parents are wider apart than the children's
                    // span, half their gap is added.
                    val upPersonIndex = upPersonList.indexOfFirst { it == realNode }
                    if (upPersonIndex - 1 >= 0) {
                        val upLeftX = if(state == 2) rightUpNode!!.left else leftUpNode!!.left
                        var dis = upLeftX - maxLeft.get().left
                        if (state == 3 && (rightUpNode!!.left - leftUpNode!!.left) > (maxRight.get().left - maxLeft.get().left)) {
                            dis += (rightUpNode!!.left - leftUpNode!!.left) / 2
                        }
                        if (dis > 0) {
                            val boolBean = BoolBean()
                            // The move starts at leftPerson or, for a woman with spouses, at her
                            // first spouse in row order, so a husband standing before her moves
                            // with the group.
                            val moveNode =
                                findSpouseNode(
                                    nodeList,
                                    personList,
                                    leftPerson,
                                    leftNode
                                )
                            val moveNodeList =
                                nodeList.subList(nodeList.indexOf(moveNode), nodeList.size)
                            moveNodeList.forEach {
                                it.left += dis
                                if (!boolBean.enabled) {
                                    shiftDescendants(it, dis, boolBean, mutableSetOf())
                                }
                            }
                        }
                    }
                    // offX centers the parent or parents on the span's midpoint. Example: maxLeft
                    // 100, maxRight 300 and state 1 with the parent at 150: offX = 100 + 100 - 150
                    // = 50, so the parent moves to 200.
                    var offX =
                        maxLeft.get().left + (maxRight.get().left - maxLeft.get().left) / 2 - alignX
                    // 将父母对齐到子女范围的中间
                    when(state) {
                        1 -> {
                            leftUpNode!!.left += offX
                        }
                        2 -> {
                            rightUpNode!!.left += offX
                        }
                        3 -> {
                            leftUpNode!!.left += offX
                            rightUpNode!!.left += offX
                        }
                        4 -> {
                            leftUpNode!!.left += offX
                        }
                    }
                    val movedNode = if (state == 2 || state == 3) rightUpNode else leftUpNode
                    // 如果是插入节点，向左移动后，将上一代右边的节点一同移动
                    if (state == 3 && offX < 0 && index == 0 && maxLeft.get() == maxRight.get() && upNodeList.indexOf(movedNode!!) != -1 && upNodeList.indexOf(movedNode) != upNodeList.size - 1) {
                        upNodeList.subList(upNodeList.indexOf(movedNode) + 1, upNodeList.size)
                            .forEach { next ->
                                next.left += offX
                            }
                    }
                    // If the span still reaches right of the moved parent, offX grows by that
                    // overhang and every node right of the moved parent above moves by the new
                    // offX. Example: offX 50, moved parent now at 200, maxRight at 300: offX
                    // becomes 150 and those nodes shift right 150.
                    if (upNodeList.indexOf(movedNode!!) != -1 && upNodeList.indexOf(movedNode) != upNodeList.size - 1) {
                        if (maxRight.get().left > upNodeList[upNodeList.indexOf(movedNode)].left) {
                            offX += maxRight.get().left - upNodeList[upNodeList.indexOf(movedNode)].left
                            // 移动上一代右边的节点
                            upNodeList.subList(upNodeList.indexOf(movedNode) + 1, upNodeList.size).forEach { next ->
                                next.left += offX
                            }
                        }
                    }
                }

                // 从rightPerson之后继续
                nextIndex =  personList.indexOf(rightPerson) + 1
            }

            if (rowHasExpanded && (export == null || export == ExportMode.DEFAULT)) {
                treeNeedExpand = true
            }
        }
    }
    /**
     * 左右连接线
     */
    private fun buildNodeLinks(
        nodeListSparse: SparseArray<MutableList<Node>>,
        personListSparse: SparseArray<MutableList<GenealogyPerson>>
    ) {
        // Each row gets spouse lines within the row first, then lines from each parent down to its
        // children in the next row; a path is stored on the node from which the pass found it.
        val rowCount = personListSparse.size()
        for (i in 0 until rowCount) {

            val personList = personListSparse[personListSparse.keyAt(i)]!!

            val nodeListCurrent = nodeListSparse[nodeListSparse.keyAt(i)]!!

            val checked = HashSet<GenealogyPerson>()
            personList.forEachIndexed { index, person ->
                if (checked.contains(person)) {
                    return@forEachIndexed
                }

                // checked holds spouses already linked from their partner, so each couple gets one
                // line, stored on whichever member comes first in the row.
                person.spouses.forEach spLoop@ { spouse ->
                    val spouseIndex = personList.indexOf(spouse)
                    if (spouseIndex == -1)
                        return@spLoop

                    debugLog("=======该对夫妻之间有什么人======================")

                    // 两人之间只有他们的伴侣时才连线
                    var addRelation = true
                    // The slice runs from the lower index up to but not including the higher one,
                    // and everyone in it must be a spouse of one of the pair. Example: row [H, W1,
                    // W2] with H married to both: linking H to W2 checks H and W1, each a spouse
                    // of someone in the pair, so the line is drawn.
                    personList.subList(
                        if (index > spouseIndex) spouseIndex else index,
                        if (index > spouseIndex) index else spouseIndex
                    ).forEach {
                        debugLog(it.name)
                        if (person.spouses.contains(it).not()
                            && personList[spouseIndex].spouses.contains(it).not()
                        ) {
                            debugLog("addRelation = false， 不添加他们的关系")
                            addRelation = false
                        }
                    }
                    debugLog("----------------------------------------------")
                    if (addRelation) {
                        debugLog("buildNodeLink addRelation ------ add paths is ${nodeListCurrent[index].person.name} link to ${nodeListCurrent[spouseIndex].person.name}")
                        val path = CloseLine.buildLinkPath(
                            nodeListCurrent[index],
                            nodeListCurrent[spouseIndex]
                        )
                        if (path != null)
                            nodeListCurrent[index].paths.add(path)
                    }
                    checked.add(spouse)
                }
            }

            // 遍历到倒数第二个
            if (i > rowCount - 2) {
                return
            }
            // children
            val personListSub = personListSparse[personListSparse.keyAt(i + 1)]!!
            val nodeListSub = nodeListSparse[nodeListSparse.keyAt(i+1)]!!

            // checkedSub gives each child one downward line, from the first parent reaching it: a
            // single-parent child gets a two-point path, a two-parent child a three-point path
            // through the other parent's node. A child or partner missing from the displayed rows
            // gets no path.
            val checkedSub = HashSet<GenealogyPerson>()
            personList.forEachIndexed { index, father ->
                val node = nodeListCurrent[index]
                father.children.forEach subLoop@ { son ->
                    if (checkedSub.contains(son))
                        return@subLoop
                    if (son.parents.size == 1) {
                        var subIndex = personListSub.indexOf(son)
                        if (subIndex != -1) {
                            debugLog("buildNodeLink sub ------ add paths is ${node.person.name}")
                            val path = CloseLine.buildLinkPath(
                                node, nodeListSub[subIndex])
                            if (path != null) {
                                node.paths.add(path)
                            }
                        } else {
                            debugLog("buildNodeLink ------ 当前代未找到这个人 - ${son.name}")
                        }
                    } else if (son.parents.size == 2){
                        var wife = if (son.parents[0] == father) son.parents[1]
                        else son.parents[0]
                        var subIndex = personListSub.indexOf(son)
                        var wifeIndex = personList.indexOf(wife)
                        if (subIndex != -1 && wifeIndex != -1) {
                            debugLog("buildNodeLink have wife ------ add paths is ${node.person.name}")
                            val path = CloseLine.buildLinkPath(
                                node, nodeListCurrent[wifeIndex], nodeListSub[subIndex]
                            )
                            if (path != null) {
                                node.paths.add(path)
                            }
                        } else {
                            debugLog("buildNodeLink ------ 当前代未找到这个人sub - ${son.name}")
                            debugLog("buildNodeLink ------ 当前代未找到这个人wife - ${wife.name}")
                        }
                    }
                    checkedSub.add(son)
                }
            }
        }
    }

    /**
     * 根据关系数据建立父母、子女、配偶关系，父母相同的人互相连接
     */
    private fun linkRelations(
        idPersonMap: MutableMap<String, GenealogyPerson>,
        relations: List<MemberRelationDaoBean>
    ){
        // sameKeys groups children by the concatenated father and mother ids, so children of the
        // same couple end up mutually linked, while children of only one of those parents form a
        // separate group; a relation with neither parent found joins no group.
        val sameKeys = mutableMapOf<String, MutableSet<GenealogyPerson>>()
        relations.forEach { relation ->
            val person = idPersonMap[relation.memberGuid.orEmpty()]
            val father = idPersonMap[relation.fatherGuid.orEmpty()]
            val mother = idPersonMap[relation.motherGuid.orEmpty()]
            arrayOf(person, father, mother).forEach {
                it?.relationIds?.add(relation.guid)
            }

            val fatherMotherKey = String.format("%s%s", father?.id ?: "", mother?.id ?: "")
            if (fatherMotherKey.isNotEmpty() && sameKeys[fatherMotherKey] == null) {
                sameKeys[fatherMotherKey] = mutableSetOf()
            }
            person?.let { sameKeys[fatherMotherKey]?.add(it) }

            person?.run {
                arrayOf(father, mother).forEach {
                    it?.let {
                        if (!this.parents.contains(it))
                            this.parents.add(it)
                        if (!it.children.contains(this))
                            it.children.add(this)
                    }
                }
            }

            // Rankings come from the relation's level fields, defaulting to 0, and every later
            // relation naming the same couple member overwrites them, so the last row wins.
            mother?.run {
                father?.let {
                    this.ranking = relation.motherLevel ?: 0
                    it.ranking = relation.fatherLevel ?: 0
                    if (!this.spouses.contains(it))
                        this.spouses.add(it)
                    if (!it.spouses.contains(this))
                        it.spouses.add(this)
                }
            }
        }
        // A person present in several groups is linked to the members of each.
        sameKeys.forEach { (_, set) ->
            if (set.size > 1) {
                set.forEach { p ->
                    set.forEach { linked ->
                        if (p == linked)
                            return@forEach
                        p.linked.add(linked)
                    }
                }
            }
        }
    }

    /**
     * 创建对应的节点信息，按代数确定纵向位置
     */
    private fun createNodes(
        export: ExportMode?,
        personListSparse: SparseArray<MutableList<GenealogyPerson>>,
        centerId: String,
        meId: String?
    ): SparseArray<MutableList<Node>> {
        val allNode = SparseArray<MutableList<Node>>()

        // The three bitmaps are decoded once per build; if decoding runs out of memory, the empty
        // map is returned.
        val bmMan: Bitmap
        val bmWoman: Bitmap
        val bmAdd: Bitmap
        try {
            val res = App.instance.resources
            bmMan = BitmapFactory.decodeResource(res, R.drawable.man)
            bmWoman = BitmapFactory.decodeResource(res, R.drawable.woman)
            bmAdd = BitmapFactory.decodeResource(res, R.drawable.add_person)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return allNode
        }

        for (i in 0 until personListSparse.size()) {
            val level = personListSparse.keyAt(i)

            val nodeListLevel = mutableListOf<Node>()

            for (j in 0 until personListSparse[level]!!.size) {
                val personTmp = personListSparse[level]!![j]
                // x grows by nodeWidth + iconSize per slot and y by rowGap + avatarSize per
                // generation key. Example: with nodeWidth 80 and iconSize 20, slot 2 starts at x
                // 80 * 2 + 20 * 2 = 200.
                val nodeTmp = Node(
                    (DisplayConfig.nodeWidth * j + DisplayConfig.iconSize * j).toFloat(),
                    DisplayConfig.rowGap * level +  DisplayConfig.avatarSize * level,
                    when {
                        personTmp.isVirtual -> bmAdd
                        personTmp.sex == 1 -> bmMan
                        else -> bmWoman
                    },
                    person = personTmp,
                )

                // isSelf is set on the person, not the node, when its user guid matches the
                // signed-in user's guid.
                if (meId != null && meId == personTmp.userGuid) {
                    personTmp.isSelf = true
                }

                // The center node is expanded in every mode, which for the live and DEFAULT views
                // freezes parent moves in rows above it in layoutLevels, but it is highlighted
                // only outside exports.
                if (centerId == personTmp.id) {
                    if (export == null)
                        nodeTmp.isHighlighted = true
                    nodeTmp.isExpanded = true
                    nodeTmp.isRoot = false
                }

                nodeListLevel.add(nodeTmp)
            }

            allNode.put(level, nodeListLevel)
        }
        return allNode
    }

    private fun markEdgePersons(personListSparse: SparseArray<MutableList<GenealogyPerson>>) {
        // isEdge marks people with relatives not drawn next to them: a parent outside the row
        // above, or in the top row a parent flagged isTopLevel, a child outside the row below, any
        // child at all in the last row, or a spouse outside the same row. The flag is only set
        // here, never cleared.
        for (i in 0 until personListSparse.size()) {
            val personList = personListSparse[personListSparse.keyAt(i)]!!
            personList.forEach { person ->
                if (person.parents.size != 0)
                    if (i == 0) {
                        if (person.parents.any { it.isTopLevel }) {
                            person.isEdge = true
                        }
                    } else {
                        val personListPrev = personListSparse[personListSparse.keyAt(i - 1)]!!
                        if (personListPrev.containsAll(person.parents).not())
                            person.isEdge = true
                    }

                if (person.children.size != 0)
                    if (i + 1 >= personListSparse.size()) {
                        person.isEdge = true
                    } else {
                        val personListNext = personListSparse[personListSparse.keyAt(i + 1)]!!
                        if (personListNext.containsAll(person.children).not()) {
                            person.isEdge = true
                        }
                    }

                if (person.spouses.size != 0)
                    if (personList.containsAll(person.spouses).not())
                        person.isEdge = true
            }
        }
    }

    private fun expandPersonTree(
        export: ExportMode?,
        upPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
        curPerson: GenealogyPerson?,
        centerPerson: GenealogyPerson?,
        key: Int,
        leftPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
        rightPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
    ) {
        // The export branch, also used for DEFAULT once checked is cleared, only expands downward:
        // row key gets curPerson if empty, spouses are inserted, the row's children become row key
        // + 1, and the call repeats until a row has no children, which is then removed.
        if (export != null
            && (
                    export != ExportMode.DEFAULT
                            || !export.checked
                    )
        ) {
            if (upPersonListSparse[key] == null) {
                upPersonListSparse.put(key, mutableListOf())
                upPersonListSparse.put(key + 1, mutableListOf())
            } else if (upPersonListSparse[key + 1] == null) {
                upPersonListSparse.put(key + 1, mutableListOf())
            }

            if (upPersonListSparse[key]!!.size == 0 && curPerson != null) {
                upPersonListSparse[key]!!.add(curPerson)
            }

            // addSiblingsInOrder gets a snapshot of the row so its inserts do not disturb its own
            // loop.
            addSiblingsInOrder(upPersonListSparse[key]!!, ArrayList(upPersonListSparse[key]!!))
            buildLevelPersons(upPersonListSparse[key]!!, key + 1, true, upPersonListSparse, null)
            if (upPersonListSparse[key + 1]!!.size == 0) {
                upPersonListSparse.remove(key + 1)
                return
            }
            expandPersonTree(export, upPersonListSparse, curPerson, centerPerson, key + 1, leftPersonListSparse, rightPersonListSparse)
            return
        }

        // Ancestor path for the live and DEFAULT views: row key gains curPerson, then its parents
        // are expanded into key - 1 down to key 0; side lists are created together with each new
        // row.
        if (upPersonListSparse[key] == null) {
            upPersonListSparse.put(key, mutableListOf())
            leftPersonListSparse.put(key, mutableListOf())
            rightPersonListSparse.put(key, mutableListOf())
        }
        upPersonListSparse[key]!!.add(curPerson!!)

        // Key 0 is the topmost row; nobody above it is collected.
        if (key == 0)
            return

        if (curPerson.parents.size == 0 && curPerson != centerPerson)
            return

        // 父母按性别排序
        curPerson!!.parents.sortWith { p1, p2 ->
            p1.sex.compareTo(p2.sex)
        }
        // 收集与父母共有的关系id，多于一个时只保留第一个关系中的父母
        var filterKeys = mutableListOf<String>()
        curPerson!!.parents.forEach { curParent ->
            curParent.relationIds.forEach { curParentRel ->
                curPerson.relationIds.forEach { curKey ->
                    if (curParentRel == curKey && !filterKeys.contains(curKey)) {
                        filterKeys.add(curKey)
                    }
                }
            }
        }
        // Example: with relation ids A and B both shared with the parents, A is kept, B is removed
        // from curPerson, and each parent carrying B is dropped together with the sibling links to
        // that parent's children.
        if (filterKeys.size > 1) {
            filterKeys.removeAt(0)
            curPerson!!.relationIds.removeAll(filterKeys)
            val iterator = curPerson.parents.iterator()
            while (iterator.hasNext()) {
                val parent = iterator.next()
                run relLoop@{
                    parent.relationIds.forEach { fKey ->
                        if (filterKeys.contains(fKey)) {
                            parent.children.forEach {
                                curPerson.linked.remove(it)
                                it.linked.remove(curPerson)
                            }
                            iterator.remove()
                            return@relLoop
                        }
                    }
                }
            }
        }

        // Parents are expanded one generation up. At the center's row, parents[0], the lower sex
        // value after sorting, is marked isLeft, and isLeft passes to all its ancestors, later
        // deciding which side list their relatives go to.
        for (i in 0 until curPerson!!.parents.size) {
            var curParent = curPerson.parents[i]
            if ((key == 3 && i == 0) || curPerson.isLeft) {
                curParent.isLeft = true
            }
            curParent.upPerson = curPerson
            expandPersonTree(export, upPersonListSparse, curParent, centerPerson, key-1, leftPersonListSparse, rightPersonListSparse)
        }
        // The grandparents' row contributes no siblings.
        if (key == 1) {
            return
        }

        //只有中心成员这一代才处理子孙
        if (key == 3) {
            // The center's row gets the center's siblings and, through addSiblingsInOrder,
            // everyone's spouses; their children become the next row.
            upPersonListSparse[key]!!.addAll(curPerson.linked)
            sortSiblings(upPersonListSparse[key]!!)
            addSiblingsInOrder(upPersonListSparse[key]!!, ArrayList(upPersonListSparse[key]!!))
            buildLevelPersons(upPersonListSparse[key]!!, key+1, curPerson!!.isLeft, upPersonListSparse, null)
            if (centerPerson!!.children.size > 0) {
                // Children of the center's spouses that are not the center's own are removed from
                // the children's row.
                val iterator = upPersonListSparse[key+1]!!.iterator()
                while (iterator.hasNext()) {
                    val child = iterator.next()
                    centerPerson!!.spouses.forEach { spouse ->
                        if (spouse.children.contains(child) && !child.parents.contains(centerPerson)) {
                            iterator.remove()
                        }
                    }
                }

                // 夫妻内部排序
                sortSiblings(centerPerson!!.children)

                // 先处理夫妻之下的孩子
                val singleChild = mutableListOf<GenealogyPerson>()
                // Children shared with a spouse are grouped per spouse in the spouse order from
                // sortPersonChildren, and single-parent children go before them for a man and
                // after them for a woman, matching the side on which spouses are placed.
                val marriageChild = mutableListOf<GenealogyPerson>()
                centerPerson!!.spouses.forEach { spouse ->
                    centerPerson!!.children.forEach { child ->
                        if (child.parents.contains(spouse)) {
                            marriageChild.add(child)
                        }
                    }
                }
                centerPerson!!.children.forEach { child ->
                    if (child.parents.size == 1) {
                        singleChild.add(child)
                    }
                }
                if (centerPerson!!.sex == 1) {
                    marriageChild.addAll(0, singleChild)
                } else {
                    marriageChild.addAll(singleChild)
                }
                centerPerson!!.children.clear()
                centerPerson!!.children.addAll(marriageChild)

                // subChildrenWithPair is the reordered children plus their spouses, and its
                // children become row key + 2; for DEFAULT, checked is cleared and expansion
                // continues downward from there through the export branch.
                val subChildrenWithPair = ArrayList<GenealogyPerson>(centerPerson!!.children)
                addSiblingsInOrder(upPersonListSparse[key+1]!!, centerPerson!!.children)
                addSiblingsInOrder(subChildrenWithPair, centerPerson!!.children)
                buildLevelPersons(subChildrenWithPair, key+2, false, upPersonListSparse, null)
                if (export == ExportMode.DEFAULT) {
                    ExportMode.DEFAULT.checked = false
                    expandPersonTree(export, upPersonListSparse, null, null, key+2, leftPersonListSparse, rightPersonListSparse)
                }
            }
            // Cousins gathered through left-side ancestors go before the center's row and those
            // through the other side after it.
            mergeSideLists(upPersonListSparse, key, leftPersonListSparse, rightPersonListSparse)
            return
        }

        // Only keys other than 0, 1 and 3 reach this point, which for expansion starting at key 3
        // is the parents' row: curPerson's siblings get spouses inserted, their children go to the
        // next row's left or right side list by isLeft, and the siblings go to the front of this
        // row for the left side or the end for the right.
        sortSiblings(curPerson!!.linked)
        val linked = ArrayList<GenealogyPerson>(curPerson!!.linked)
        addSiblingsInOrder(linked, curPerson.linked)

        buildLevelPersons(linked, key + 1, curPerson!!.isLeft, leftPersonListSparse, rightPersonListSparse)
        val startIndex = if (curPerson!!.isLeft) 0 else upPersonListSparse[key]!!.size
        upPersonListSparse[key]!!.addAll(startIndex, linked)
    }

    // 辅助函数：将 List<MemberDaoBean> 转换为 HashMap<String, GenealogyPerson>
    private fun toPersonMap(members: List<MemberDaoBean>): HashMap<String, GenealogyPerson> {
        // A later member with the same guid replaces an earlier one; sex defaults to 1 when
        // missing and isDead is true only for the value 1.
        return HashMap<String, GenealogyPerson>().apply {
            members.forEach {
                put(it.guid, GenealogyPerson(
                    creatorGuid = it.creatorGuid,
                    id = it.guid,
                    userGuid = it.userGuid,
                    createTime = it.createTime,
                    fullName = it.fullName,
                    image = it.image,
                    sex = it.sex ?: 1,
                    isDead = it.isDead == 1,
                    seniority = it.seniority,
                    mobile = it.mobile
                ))
            }
        }
    }

    // 获取或创建SparseArray中对应key的List
    private fun getOrCreateList(
        sparseArray: SparseArray<MutableList<GenealogyPerson>>,
        key: Int
    ): MutableList<GenealogyPerson> {
        return sparseArray[key] ?: mutableListOf<GenealogyPerson>().apply {
            sparseArray.put(key, this)
        }
    }

    /**
     * The counter is never reset, so ids keep falling across builds and earlier values are not
     * handed out again.
     */
    private fun nextVirtualNodeId(): Long {
        nodeIdSeed -= 1
        return nodeIdSeed
    }

    private fun nextTempPersonId(): Long {
        personIdSeed -= 1
        return personIdSeed
    }

    /**
     * 辅助方法：查找上一代列表中leftUpPerson的前一个人
     */
    private fun findPreviousPerson(leftUpPerson: GenealogyPerson, upListPerson: MutableList<GenealogyPerson>): GenealogyPerson? {
        // Returns null when leftUpPerson is first in the row or absent, since indexOf then gives
        // -1.
        val index = upListPerson.indexOf(leftUpPerson)
        return if (index < 1) null else upListPerson[index - 1]
    }

    /**
     * 辅助方法：男性或没有配偶的女性返回自身节点，否则返回第一个配偶的节点
     */
    private fun findSpouseNode(nodeList: MutableList<Node>, personList: MutableList<GenealogyPerson>, leftPerson: GenealogyPerson, leftNode: Node): Node {
        if (leftPerson.sex == 1) {
            return leftNode
        } else if (leftPerson.sex == 2 && leftPerson.spouses.size == 0) {
            return leftNode
        }
        // Row order, not spouse-list order, decides which spouse's node is returned.
        for (i in 0 until personList.size) {
            if (leftPerson.spouses.contains(personList[i])) {
                return nodeList[i]
            }
        }
        return leftNode
    }

    /**
     * Only the node's direct relatives are checked, not theirs, and result is left unchanged when
     * none lies further left.
     */
    private fun findLeftmostChild(result: AtomicReference<Node>, node: Node) {
        node.relatives.forEach { neibor ->
            if (neibor.left < result.get().left) {
                result.set(neibor)
            }
        }
    }

    private fun updateMaxLeftRight(
        maxLeft: AtomicReference<Node>,
        maxRight: AtomicReference<Node>,
        node: Node
    ) {
        debugLog("getMaxLeftRight : ${node.person.name}")
        // Because of the else, one visit raises at most one bound. prevSibling is followed only
        // when it would push maxLeft further left, nextSibling whenever it lies right of the
        // current maxLeft.
        if (node.left < maxLeft.get().left) {
            maxLeft.set(node)
        } else if (node.left > maxRight.get().left) {
            maxRight.set(node)
        }
        if (node.prevSibling != null && node.prevSibling!!.left < maxLeft.get().left) {
            updateMaxLeftRight(maxLeft, maxRight, node.prevSibling!!)
        }
        if (node.nextSibling != null && node.nextSibling!!.left > maxLeft.get().left) {
            updateMaxLeftRight(maxLeft, maxRight, node.nextSibling!!)
        }
    }

    /**
     * 按导出方式逐代向上找到要显示的人
     */
    private fun findDisplayPerson(person: GenealogyPerson, export: ExportMode): GenealogyPerson {
        // Example for MOTHER: the walk steps to the mother, then switches to FATHER and follows
        // fathers upward until someone has no parents. When no parent has the wanted sex, the walk
        // ends at parents[0] without climbing further.
        if (person.parents.size == 0)
            return person
        if (
            person.parents.size == 1 && (
                    (export == ExportMode.FATHER && person.parents[0].sex == 1)
                            || (export == ExportMode.MOTHER && person.parents[0].sex == 2))
        ) {
            return findDisplayPerson(person.parents[0], if (export == ExportMode.MOTHER) ExportMode.FATHER else export)
        } else {
            person.parents.forEach {
                if ((export == ExportMode.FATHER && it.sex == 1)
                    || (export == ExportMode.MOTHER && it.sex == 2)
                ) {
                    return findDisplayPerson(it, if (export == ExportMode.MOTHER) ExportMode.FATHER else export)
                }
            }
            return person.parents[0]
        }
    }
    /**
     * 辅助方法：获取指定配对之后的下一个人
     */
    private fun findNextPersonAfterPair(leftUpPerson: GenealogyPerson?, rightUpPerson: GenealogyPerson?, upListPerson: MutableList<GenealogyPerson>): GenealogyPerson? {
        // When the parents are adjacent in the row, or only one exists, the person after the
        // right-hand one is returned; otherwise the person after leftUpPerson. null means that
        // person ends the row.
        val rightOrLeft = rightUpPerson ?: leftUpPerson
        val pair = if (leftUpPerson == null || rightUpPerson == null || (upListPerson[upListPerson.indexOf(leftUpPerson) + 1] == rightUpPerson)) rightOrLeft else leftUpPerson
        val pairIndex = upListPerson.indexOfFirst { it == pair }
        return if (pairIndex >= upListPerson.size - 1) null else upListPerson[pairIndex + 1]
    }

    private fun needsSpacing(
        personList: MutableList<GenealogyPerson>,
        upPersonList: MutableList<GenealogyPerson>,
        leftUpPerson: GenealogyPerson,
        rightUpPerson: GenealogyPerson
    ): Boolean {
        // True when the two parents are not side by side, or the left parent has a single-parent
        // child in this row; layoutLevels then aligns to one parent instead of centering between
        // them.
        val isAdjacent = (upPersonList.indexOf(leftUpPerson) + 1 == upPersonList.indexOf(rightUpPerson))
        if (!isAdjacent) {
            return true
        }
        return leftUpPerson.children.any { child ->
            child.parents.size == 1 && personList.contains(child)
        }
    }

    /**
     * 将左右两边的成员合并到对应代的列表中，左边的放在前面，右边的放在后面
     */
    fun mergeSideLists(
        personListSparse: SparseArray<MutableList<GenealogyPerson>>,
        key: Int,
        leftPersonListSparse: SparseArray<MutableList<GenealogyPerson>>,
        rightPersonListSparse: SparseArray<MutableList<GenealogyPerson>>
    ) {
        // All three arrays must already hold a list at key.
        personListSparse[key].addAll(0, leftPersonListSparse[key])
        personListSparse[key].addAll(rightPersonListSparse[key])
    }

    /**
     * 根据家谱数据生成带坐标的节点树
     * @param genealogyTreeDataBean 家谱完整数据（成员+关系+中心成员）
     * @param callbackGenealogy 不为空时只回调按代分组的成员，不生成节点
     * @return 带坐标的节点列表
     */
    fun buildNodes(
        export: ExportMode?,
        genealogyTreeDataBean: GenealogyInfo,
        callbackGenealogy: DataCallback<SparseArray<MutableList<GenealogyPerson>>>? = null
    ): List<Node> {
        // The member guid is preferred, with the user guid as fallback.
        val centerId = genealogyTreeDataBean.center.guid ?: genealogyTreeDataBean.center.userGuid
        if (centerId == null) {
            ToastUtils.show("家谱中心成员没找到")
            return emptyList()
        }
        // 成员映射表：key=成员ID，value=成员实体
        val idPersonMap = toPersonMap(genealogyTreeDataBean.members)

        val centerPerson = idPersonMap[centerId]
        if (centerPerson == null) {
            ToastUtils.show("找不到中心成员的数据")
            return listOf()
        }
        // 根据关系数据关联父母、子女和配偶
        linkRelations(idPersonMap, genealogyTreeDataBean.relations)
        // 一人多配偶时对其配偶排序
        sortPersonChildren(idPersonMap)
        
        // With a callback, only the generation grouping from collectGenerations is delivered,
        // keyed relative to the center at 0, and an empty list is returned without building nodes.
        if (callbackGenealogy != null) {
            val allPersonListSparse = SparseArray<MutableList<GenealogyPerson>>()
            collectGenerations(allPersonListSparse, centerPerson, HashSet(), 0)
            callbackGenealogy.onResult(allPersonListSparse)
            return listOf()
        }

        // Placeholder parents are added only in the live view and only for creators or managers,
        // up to three generations above the center.
        if (export == null && GenealogyRole.isCreatorOrManager(genealogyTreeDataBean.center.role)) {
            // 补全缺失的父母
            addMissingParents(
                idPersonMap,
                centerPerson,
                3
            )
        }

        val allPersonListSparse = SparseArray<MutableList<GenealogyPerson>>()

        // Order matters: rows are final before edges are marked and nodes made, layoutLevels
        // writes the relatives and spouse data that layoutCenterParents reads, and paths are built
        // last from final positions.
        buildGenerations(allPersonListSparse, centerId, idPersonMap, export)
        markEdgePersons(allPersonListSparse)

        // 创建所有节点对象并初始化位置（按代数Y轴）
        val currentUser = App.instance.currentUser()
        val allNodeListSparse = createNodes(export, allPersonListSparse, centerId, currentUser?.guid)

        // Rows are laid out bottom-up, grouping each row's children under their parents.
        layoutLevels(export, allNodeListSparse, allPersonListSparse)

        // 对齐中心成员的父母
        if (export == null || export == ExportMode.DEFAULT) {
            // Runs after the general layout, so it overrides the positions layoutLevels gave the
            // center's parents and their ancestors.
            layoutCenterParents(allNodeListSparse, allPersonListSparse, centerPerson)
        }

        // 扁平化所有层级的节点，生成最终渲染列表
        val resultNodeList = flattenNodes(allNodeListSparse)

        // 构建节点之间的关联（父子连接、夫妻连接）
        buildNodeLinks(allNodeListSparse, allPersonListSparse)

        // 返回带坐标的最终节点列表
        return resultNodeList
    }
}
