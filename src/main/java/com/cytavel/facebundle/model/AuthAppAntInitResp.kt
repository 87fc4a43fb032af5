package com.cytavel.facebundle.model

/** Data of the face-auth answer; no field is read yet. */
class AuthAppAntInitResp
