package com.cytavel.bundlelibrary.business.easyHttp

import com.cytavel.corebundle.net.command.inter.ICommand

/**
 * The command that sends an easy request; an interrupted command reports nothing.
 */
interface EasyCommand : ICommand {
    fun interrupt()
}
