package com.fentera.jpj.module.home.find

import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.DataCallbackImp

class FindDetailCallback(private val callback :(Pair<String?,String?>) -> Unit): DataCallbackImp<ResultBean<FindArticle>>(){
    override fun success(result: ResultBean<FindArticle>?) {
        super.success(result)
        val data = result?.data
        // Wraps the body in a page whose CSS stretches every image to full width, keeping its
        // aspect ratio. A null body leaves the page empty.
        callback.invoke(Pair(result?.data?.title,"""
                    <html lang=zh-CN>
                        <style type="text/css">
                            img{
                                width: 100%;
                                height: auto;
                            }
                        </style>
                        <body>
                            ${data?.content ?: ""}
                        </body>
                    </html>
                    """))
    }
}
