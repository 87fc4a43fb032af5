package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 任务进度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskProcessInfo {
//SHELL
}
