package com.pet.virtual.main

import com.hello.pet.support.alert.wukong.WukongAlert

/**
 * Shows the list of the chat groups a user is in (more than one), as a card alert over the user
 * centre.
 */
class ShowGroupListAction(
    private val fragment: PetUserCenterFragment,
    private val params: HashMap<String, Any?>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val activity = fragment.activity ?: return
        WukongAlert(activity, HashMap(params.filterValues { it != null }) as HashMap<String, Any>, "pet_mine_group_list").show()
    }
}
