package com.fentera.jpj.constant

/**
 * What an uploaded picture belongs to; it picks the crop and what is updated after the upload.
 */
enum class UploadType {
    USER, MEMBER, GENEALOGY, POST
}
