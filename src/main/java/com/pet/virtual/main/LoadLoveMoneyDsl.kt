package com.pet.virtual.main

import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.pet.virtual.main.utils.ConfigData

/**
 * 真正将 lovemoney 的 Dsl JSON 实例挂载到 [MagicBoxLayout]：先 `release` 旧内容，再以指定 Dsl 模板
 * 加载新数据，并注册可点击跳转回调。
 */
internal suspend fun loadLoveMoneyDsl(
    layout: MagicBoxLayout?,
    data: HashMap<String, Any>,
    magicInfo: CubeConfig2,
    fragment: PetUserCenterFragment,
) {
    // Release comes first so earlier content is dropped before the new template loads; a null
    // layout skips both calls.
    layout?.release()
    layout?.loadWithStyleUrl(
        ConfigData.USER_INFO_LOVEMONEY_INVITERECORDS_V3,
        data,
        magicInfo,
        LoveMoneyWebUrlHandler(fragment)
    )
}
